/*
 * Gives overlays the MapView they draw on. a() asks that view for a redraw and ignores both flags,
 * c() returns the view's Context, and d() returns the view itself.
 */
package com.tencent.mapsdk.rastercore.d;

import android.content.Context;

import com.tencent.tencentmap.mapsdk.map.MapView;

/**
 * The map's context for its overlays: the view they are drawn on, its context and the redraw request.
 */
public final class e {
    private final MapView mapView;

    public e(MapView mapView) {
        this.mapView = mapView;
    }

    /**
     * Asks for a redraw; both flags (tile reload and animation in a full map) are unused here.
     */
    public final void a(boolean reloadTiles, boolean animate) {
        // postInvalidate can be called from any thread; the redraw then runs later on the UI
        // thread.
        mapView.postInvalidate();
    }

    public final Context c() {
        return mapView.getContext();
    }

    public final MapView d() {
        return mapView;
    }
}
