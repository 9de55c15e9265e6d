/*
 * Stand-in for the engine's Google services support (com.elrozo.virtual, a host program, not
 * served): GMS can be cloned when the host has it; a() copies the host's GMS packages in.
 */
package com.elrozo.virtual;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.elrozo.virtual.client.core.e;

public class c_2 {

    private static final String[] GMS_PACKAGES = {"com.google.android.gms", "com.google.android.gsf", "com.android.vending"};

    /** The host has Google services to clone. */
    public static boolean b() {
        return hostInfo(GMS_PACKAGES[0]) != null;
    }

    /** Google services are installed in the engine. */
    public static boolean c() {
        return e.b().isAppInstalled(GMS_PACKAGES[0]);
    }

    /** Installs the host's Google service packages into the engine. */
    public static void a() {
        for (String pkg : GMS_PACKAGES) {
            ApplicationInfo ai = hostInfo(pkg);
            if (ai != null) {
                e.b().installPackage(pkg, ai.sourceDir, true);
            }
        }
    }

    private static ApplicationInfo hostInfo(String pkg) {
        Context context = e.b().getContext();
        if (context == null) {
            return null;
        }
        try {
            return context.getPackageManager().getApplicationInfo(pkg, 0);
        } catch (PackageManager.NameNotFoundException ex) {
            return null;
        }
    }
}
