/*
 * Stand-in for the raster map SDK's marker (not served): an id; removing asks the map to redraw.
 */
package com.tencent.mapsdk.rastercore.e.a;

import com.tencent.mapsdk.raster.model.MarkerOptions;

public class c_2 {
    private final com.tencent.mapsdk.rastercore.d.e engine;
    private final String id = com.tencent.mapsdk.rastercore.d.a.a("Marker");

    public c_2(com.tencent.mapsdk.rastercore.d.e engine, MarkerOptions options) {
        this.engine = engine;
    }

    /** The marker's id. */
    public String m() {
        return id;
    }

    /** Removes the marker from the map. */
    public void c() {
        engine.a(false, false);
    }
}
