/*
 * Stand-in for the raster map SDK's overlay-state hook (not served): logs the notice
 * (1 = an overlay was added, 2 = none is left).
 */
package com.tencent.mapsdk.rastercore.f;

import android.content.Context;
import android.util.Log;

public final class a {
    public static void a(Context context, int state) {
        Log.d("rastercore", "overlay state " + state);
    }
}
