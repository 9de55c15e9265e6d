/*
 * Funnels register, unregister and post to EventBus's default instance; the lazily created manager
 * keeps no state of its own.
 */
package cn.com.dk.lib.even;

import de.greenrobot.event.EventBus;

/**
 * 全局事件总线，订阅方法按 EventBus 2.x 约定命名（onEventMainThread 等）
 */
public class EventBusManager {
    private static EventBusManager instance;

    public static synchronized EventBusManager getInstance() {
        if (instance == null) {
            instance = new EventBusManager();
        }
        return instance;
    }

    public void register(Object subscriber) {
        EventBus.getDefault().register(subscriber);
    }

    public void unregister(Object subscriber) {
        // Pair each register with this call so the default bus stops referencing the subscriber.
        EventBus.getDefault().unregister(subscriber);
    }

    public void post(Object event) {
        EventBus.getDefault().post(event);
    }
}
