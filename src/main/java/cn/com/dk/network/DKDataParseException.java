package cn.com.dk.network;

/**
 * The payload of a response could not be turned into the expected bean.
 */
public class DKDataParseException extends RuntimeException {
}
