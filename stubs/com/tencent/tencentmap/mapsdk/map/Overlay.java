/*
 * Stand-in for the raster map SDK's user overlay (not served): subclasses draw themselves and take
 * touch, tap and long-press events; by default they take none.
 */
package com.tencent.tencentmap.mapsdk.map;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.tencent.mapsdk.raster.model.GeoPoint;

public abstract class Overlay implements com.tencent.mapsdk.rastercore.e.b {
    private final String id = com.tencent.mapsdk.rastercore.d.a.a("Overlay");

    @Override
    public String getId() {
        return id;
    }

    @Override
    public float getZIndex() {
        return 0;
    }

    @Override
    public boolean isVisible() {
        return true;
    }

    @Override
    public boolean checkInBounds() {
        return true;
    }

    @Override
    public void draw(Canvas canvas) {
    }

    @Override
    public void destroy() {
    }

    public boolean onTouchEvent(MotionEvent event, MapView mapView) {
        return false;
    }

    public boolean onTap(GeoPoint point, MapView mapView) {
        return false;
    }

    public void onEmptyTap(GeoPoint point) {
    }

    public boolean onLongPress(GeoPoint point, MotionEvent event, MapView mapView) {
        return false;
    }
}
