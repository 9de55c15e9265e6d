/*
 * Stand-in for the raster map SDK's MapView (not served): a plain view the overlays are drawn on.
 */
package com.tencent.tencentmap.mapsdk.map;

import android.content.Context;
import android.view.View;

public class MapView extends View {
    public MapView(Context context) {
        super(context);
    }
}
