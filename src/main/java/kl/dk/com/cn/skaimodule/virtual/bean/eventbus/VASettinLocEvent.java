/*
 * Event without fields; receiving its type is the whole message.
 */
package kl.dk.com.cn.skaimodule.virtual.bean.eventbus;

public class VASettinLocEvent {
}
