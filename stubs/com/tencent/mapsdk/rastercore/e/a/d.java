/*
 * Stand-in for the raster map SDK's polyline overlay (not served).
 */
package com.tencent.mapsdk.rastercore.e.a;

import com.tencent.mapsdk.raster.model.PolylineOptions;
import com.tencent.mapsdk.rastercore.e.ShapeOverlay;

public class d extends ShapeOverlay implements com.tencent.mapsdk.rastercore.e.d {
    public d(com.tencent.mapsdk.rastercore.d.e engine, PolylineOptions options) {
        super(engine, "Polyline", options.getZIndex());
    }
}
