/*
 * Stand-in for the virtual-app engine's data paths (com.elrozo.virtual.os, a host program, not
 * served): the engine's files live under the process temp directory (the app's cache directory on
 * Android), so no Context is needed.
 */
package com.elrozo.virtual.os;

import java.io.File;

public class c_2 {

    /** The engine's data directory. */
    private static File dataDir() {
        return new File(System.getProperty("java.io.tmpdir"), "virtual");
    }

    /** File holding the component enabled states. */
    public static File i() {
        return new File(dataDir(), "component-state.ini");
    }
}
