/*
 * Stand-in for the raster map SDK's GroundOverlayOptions (not served): carries only the z-index the overlay
 * stand-ins read.
 */
package com.tencent.mapsdk.raster.model;

public final class GroundOverlayOptions {
    private float zIndex;

    public GroundOverlayOptions zIndex(float zIndex) {
        this.zIndex = zIndex;
        return this;
    }

    public float getZIndex() {
        return zIndex;
    }
}
