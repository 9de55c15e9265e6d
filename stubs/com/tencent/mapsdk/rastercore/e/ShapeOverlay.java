/*
 * Stand-in shared by the raster map SDK's shape overlays (circle, polygon, polyline, ground overlay;
 * not served): id and z-index from the options. The stand-in map has no projection, so
 * a shape has nothing to paint; destroy hides it and asks the map to redraw.
 */
package com.tencent.mapsdk.rastercore.e;

import android.graphics.Canvas;

public abstract class ShapeOverlay implements b {
    private final com.tencent.mapsdk.rastercore.d.e engine;
    private final String id;
    private final float zIndex;
    private boolean visible = true;

    protected ShapeOverlay(com.tencent.mapsdk.rastercore.d.e engine, String prefix, float zIndex) {
        this.engine = engine;
        this.id = com.tencent.mapsdk.rastercore.d.a.a(prefix);
        this.zIndex = zIndex;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public float getZIndex() {
        return zIndex;
    }

    @Override
    public boolean isVisible() {
        return visible;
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
        visible = false;
        engine.a(false, false);
    }
}
