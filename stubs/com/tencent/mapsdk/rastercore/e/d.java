/*
 * Stand-in for the raster map SDK's polyline handle (not served).
 */
package com.tencent.mapsdk.rastercore.e;

public interface d extends b {
}
