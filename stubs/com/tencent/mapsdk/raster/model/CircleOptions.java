/*
 * Stand-in for the raster map SDK's CircleOptions (not served): carries only the z-index the overlay
 * stand-ins read.
 */
package com.tencent.mapsdk.raster.model;

public final class CircleOptions {
    private float zIndex;

    public CircleOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public float getZIndex() {
        return zIndex;
    }
}
