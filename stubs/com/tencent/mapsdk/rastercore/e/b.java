/*
 * Stand-in for the raster map SDK's overlay contract (not served).
 */
package com.tencent.mapsdk.rastercore.e;

import android.graphics.Canvas;

public interface b {
    String getId();

    float getZIndex();

    boolean isVisible();

    boolean checkInBounds();

    void draw(Canvas canvas);

    void destroy();
}
