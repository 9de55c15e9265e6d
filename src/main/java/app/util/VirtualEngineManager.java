/*
 * Lazily creates one shared manager whose init passes a context to the startup call of the object
 * e.b() returns.
 */
package app.util;

import android.content.Context;

import com.elrozo.virtual.client.core.e;

public class VirtualEngineManager {
    private static VirtualEngineManager instance;

    /**
     * synchronized so two threads cannot both create an instance.
     */
    public static synchronized VirtualEngineManager getInstance() {
        if (instance == null) {
            instance = new VirtualEngineManager();
        }
        return instance;
    }

    /**
     * DKApplication calls this from attachBaseContext and again from onCreate; the engine keeps
     * the first context it is given.
     */
    public void init(Context context) {
        e.b().startup(context);
    }
}
