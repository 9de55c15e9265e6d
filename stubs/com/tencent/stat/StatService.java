// Stand-in for Tencent MTA (com.tencent.stat.StatService), which is not served: nothing is sent to a
// server; the custom events it is given are kept in memory, in order, and can be read back.
package com.tencent.stat;

import android.app.Application;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class StatService {

    public static class Event {
        public final String eventId;
        public final Properties properties;

        Event(String eventId, Properties properties) {
            this.eventId = eventId;
            this.properties = properties;
        }
    }

    private static final List<Event> events = new ArrayList<>();
    private static Application registeredApplication;

    /**
     * Only remembers the application; MTA registers activity lifecycle callbacks on it to count
     * sessions and page views.
     */
    public static void registerActivityLifecycleCallbacks(Application application) {
        registeredApplication = application;
    }

    public static Application getRegisteredApplication() {
        return registeredApplication;
    }

    public static synchronized void trackCustomKVEvent(Context context, String eventId, Properties properties) {
        events.add(new Event(eventId, properties));
    }

    public static synchronized List<Event> getEvents() {
        return new ArrayList<>(events);
    }
}
