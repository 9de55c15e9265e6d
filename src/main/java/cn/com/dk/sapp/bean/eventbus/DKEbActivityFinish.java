/*
 * Carries no fields, so only its type distinguishes it as an event.
 */
package cn.com.dk.sapp.bean.eventbus;

public class DKEbActivityFinish {
}
