package app.util;

import android.app.Application;

public class AppInitializer {
    private static Application application;

    /**
     * Runs in the main and the file-downloader process; a second call does nothing.
     */
    public static synchronized void init(Application app) {
        if (application != null) {
            return;
        }
        application = app;
    }
}
