/*
 * Carries one int login event code from the poster to event bus subscribers.
 */
package cn.com.dk.module.bean;

/**
 * Posted on the event bus: 1 = logged in, 2 = logged out.
 */
public class DKLoginEvent {
    private int event;

    public DKLoginEvent(int event) {
        this.event = event;
    }

    public int getEvent() {
        return event;
    }
}
