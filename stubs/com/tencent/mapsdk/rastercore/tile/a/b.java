/*
 * Stand-in for the raster map SDK's ground overlay (not served).
 */
package com.tencent.mapsdk.rastercore.tile.a;

import com.tencent.mapsdk.raster.model.GroundOverlayOptions;
import com.tencent.mapsdk.rastercore.e.ShapeOverlay;

public class b extends ShapeOverlay {
    public b(com.tencent.mapsdk.rastercore.d.e engine, GroundOverlayOptions options) {
        super(engine, "GroundOverlay", options.getZIndex());
    }
}
