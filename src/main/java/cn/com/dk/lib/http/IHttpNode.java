package cn.com.dk.lib.http;

/**
 * Marker for beans handed across the http layer (WebBean).
 */
public interface IHttpNode {
}
