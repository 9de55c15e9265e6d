/*
 * Stand-in for the raster map SDK's MarkerOptions (not served): the marker stand-in reads nothing
 * from it.
 */
package com.tencent.mapsdk.raster.model;

public final class MarkerOptions {
}
