/*
 * Stand-in for the raster map SDK's GeoPoint (not served): latitude and longitude in micro-degrees.
 */
package com.tencent.mapsdk.raster.model;

public class GeoPoint {
    private final int latitudeE6;
    private final int longitudeE6;

    public GeoPoint(int latitudeE6, int longitudeE6) {
        this.latitudeE6 = latitudeE6;
        this.longitudeE6 = longitudeE6;
    }
}
