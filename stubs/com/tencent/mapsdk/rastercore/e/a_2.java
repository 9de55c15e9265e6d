/*
 * Stand-in for the raster map SDK's circle overlay (not served).
 */
package com.tencent.mapsdk.rastercore.e;

import com.tencent.mapsdk.raster.model.CircleOptions;

public class a_2 extends ShapeOverlay {
    public a_2(com.tencent.mapsdk.rastercore.d.e engine, CircleOptions options) {
        super(engine, "Circle", options.getZIndex());
    }
}
