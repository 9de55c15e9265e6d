/*
 * Stand-in for the raster map SDK's PolygonOptions (not served): carries only the z-index the overlay
 * stand-ins read.
 */
package com.tencent.mapsdk.raster.model;

public final class PolygonOptions {
    private float zIndex;

    public PolygonOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public float getZIndex() {
        return zIndex;
    }
}
