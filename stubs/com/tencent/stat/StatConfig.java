// Stand-in for Tencent MTA (com.tencent.stat.StatConfig), which is not served: keeps the debug switch.
package com.tencent.stat;

public class StatConfig {

    private static boolean debugEnable;

    /**
     * Only stored and never read here; MTA's setDebugEnable turns on the SDK's debug logging.
     */
    public static void setDebugEnable(boolean enable) {
        debugEnable = enable;
    }
}
