/*
 * Stand-in for the raster map SDK's PolylineOptions (not served): carries only the z-index the overlay
 * stand-ins read.
 */
package com.tencent.mapsdk.raster.model;

public final class PolylineOptions {
    private float zIndex;

    public PolylineOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public float getZIndex() {
        return zIndex;
    }
}
