/*
 * Eagerly created singleton whose speedUp calls killAllApps on the object returned by e.b().
 */
package app.util;

import com.elrozo.virtual.client.core.e;

/**
 * "Speed up": stops every running clone of the virtual engine.
 */
public class SpeedOptimizer {
    private static final SpeedOptimizer sInstance = new SpeedOptimizer();

    public static SpeedOptimizer getInstance() {
        return sInstance;
    }

    public void speedUp() {
        e.b().killAllApps();
    }
}
