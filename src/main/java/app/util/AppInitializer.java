/*
 * Exposes one static init method that takes the Application; its body is empty, so calling it has
 * no effect.
 */
package app.util;

import android.app.Application;

public class AppInitializer {

    /**
     * Called in the main and the file-downloader process to set up the download library; the
     * download module in use (com.dk.module.apkdownloader) needs no setup.
     */
    public static void init(Application app) {
    }
}
