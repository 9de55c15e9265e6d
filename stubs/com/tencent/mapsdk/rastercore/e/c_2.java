/*
 * Stand-in for the raster map SDK's polygon overlay (not served).
 */
package com.tencent.mapsdk.rastercore.e;

import com.tencent.mapsdk.raster.model.PolygonOptions;

public class c_2 extends ShapeOverlay {
    public c_2(com.tencent.mapsdk.rastercore.d.e engine, PolygonOptions options) {
        super(engine, "Polygon", options.getZIndex());
    }
}
