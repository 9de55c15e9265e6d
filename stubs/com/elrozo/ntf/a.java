/*
 * Stand-in for the engine's notification side (com.elrozo.ntf, part of the virtual-app host, not
 * served): unread notification counts per clone (package, user), kept in memory.
 */
package com.elrozo.ntf;

import java.util.HashMap;
import java.util.Map;

import cn.com.dk.lib.even.EventBusManager;
import kl.dk.com.cn.skaimodule.virtual.bean.eventbus.VAMsgNtfEvent;

public class a {

    private static final a sInstance = new a();

    private final Map<String, Integer> counts = new HashMap<>();

    public static a a() {
        return sInstance;
    }

    /** A clone posted a notification: one more unread, announced to the home grid. */
    public void a(String packageName, int userId) {
        String key = String.valueOf(userId) + packageName;
        int cnt;
        synchronized (counts) {
            Integer old = counts.get(key);
            cnt = (old == null ? 0 : old) + 1;
            counts.put(key, cnt);
        }
        VAMsgNtfEvent event = new VAMsgNtfEvent();
        event.key = key;
        event.cnt = cnt;
        EventBusManager.getInstance().post(event);
    }

    /** Marks the clone's notifications read. */
    public void b(String packageName, int userId) {
        synchronized (counts) {
            counts.put(String.valueOf(userId) + packageName, 0);
        }
    }

    /** Unread count of the clone. */
    public int c(String packageName, int userId) {
        synchronized (counts) {
            Integer cnt = counts.get(String.valueOf(userId) + packageName);
            return cnt == null ? 0 : cnt;
        }
    }

    /** Forgets the clone. */
    public void d(String packageName, int userId) {
        synchronized (counts) {
            counts.remove(String.valueOf(userId) + packageName);
        }
    }
}
