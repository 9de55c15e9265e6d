/*
 * Keeps the overlays and markers belonging to one e instance. Overlays sit in a copy-on-write list
 * that is re-sorted by ascending z-index on every add, so drawing and hit testing visit the lowest
 * first and higher ones are painted last. Markers are held apart in a TreeMap keyed by their m()
 * string, and this class never draws or hit-tests them. Adding or removing an overlay calls
 * engine.a(false, false). nonCircleCount counts overlays that are not e.a_2: f.a.a gets 1 when one
 * of them is added, and 2 when the last one is removed or when everything is cleared.
 */
package com.tencent.mapsdk.rastercore.d;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.tencent.mapsdk.raster.model.CircleOptions;
import com.tencent.mapsdk.raster.model.GeoPoint;
import com.tencent.mapsdk.raster.model.GroundOverlayOptions;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.mapsdk.raster.model.PolygonOptions;
import com.tencent.mapsdk.raster.model.PolylineOptions;
import com.tencent.tencentmap.mapsdk.map.Overlay;

import java.util.Arrays;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

import util.ErrorLogger;

public final class a {
    /**
     * Static, so ids from a(prefix) are unique across all instances; the pre-increment makes the
     * first id end in 1, e.g. a("Marker") gives Marker1, then Marker2.
     */
    private static int idCounter = 0;
    private CopyOnWriteArrayList<com.tencent.mapsdk.rastercore.e.b> overlays;
    private SortedMap<String, com.tencent.mapsdk.rastercore.e.a.c_2> markers;
    private e engine;
    private ZIndexComparator zIndexComparator;
    /**
     * Counts the listed overlays that are not e.a_2; a() resets it to 0.
     */
    private int nonCircleCount = 0;

    // Orders overlays by ascending z-index
    final class ZIndexComparator implements Comparator<Object> {
        private ZIndexComparator() {
        }

        /**
         * Null operands, and any exception thrown by getZIndex, compare as equal instead of being
         * ordered.
         */
        @Override
        public final int compare(Object first, Object second) {
            com.tencent.mapsdk.rastercore.e.b firstOverlay = (com.tencent.mapsdk.rastercore.e.b) first;
            com.tencent.mapsdk.rastercore.e.b secondOverlay = (com.tencent.mapsdk.rastercore.e.b) second;
            if (firstOverlay != null && secondOverlay != null) {
                try {
                    if (firstOverlay.getZIndex() > secondOverlay.getZIndex()) {
                        return 1;
                    } else {
                        return firstOverlay.getZIndex() < secondOverlay.getZIndex() ? -1 : 0;
                    }
                } catch (Exception ex) {
                    ErrorLogger.log(ex);
                }

                return 0;
            } else {
                return 0;
            }
        }
    }

    public static String a(String prefix) {
        ++idCounter;
        return prefix + idCounter;
    }

    public a(e engine) {
        this.overlays = new CopyOnWriteArrayList();
        this.markers = new TreeMap();
        this.zIndexComparator = new ZIndexComparator();
        this.engine = engine;
    }

    /**
     * Each overlay factory builds its object with the engine and registers it through a(overlay),
     * so it is sorted in and triggers engine.a before being returned.
     */
    public final com.tencent.mapsdk.rastercore.e.a_2 a(CircleOptions options) {
        com.tencent.mapsdk.rastercore.e.a_2 circle = new com.tencent.mapsdk.rastercore.e.a_2(this.engine, options);
        this.a(circle);
        return circle;
    }

    public final com.tencent.mapsdk.rastercore.e.c_2 a(PolygonOptions options) {
        com.tencent.mapsdk.rastercore.e.c_2 polygon = new com.tencent.mapsdk.rastercore.e.c_2(this.engine, options);
        this.a(polygon);
        return polygon;
    }

    public final com.tencent.mapsdk.rastercore.e.d a(PolylineOptions options) {
        com.tencent.mapsdk.rastercore.e.a.d polyline = new com.tencent.mapsdk.rastercore.e.a.d(this.engine, options);
        this.a(polyline);
        return polyline;
    }

    public final com.tencent.mapsdk.rastercore.tile.a.b a(GroundOverlayOptions options) {
        com.tencent.mapsdk.rastercore.tile.a.b groundOverlay = new com.tencent.mapsdk.rastercore.tile.a.b(this.engine, options);
        this.a(groundOverlay);
        return groundOverlay;
    }

    public final com.tencent.mapsdk.rastercore.e.a.c_2 a(MarkerOptions options) {
        com.tencent.mapsdk.rastercore.e.a.c_2 marker = new com.tencent.mapsdk.rastercore.e.a.c_2(this.engine, options);
        // If a marker with the same m() key is already present, it is replaced without c() being
        // called on it.
        this.markers.put(marker.m(), marker);
        return marker;
    }

    /**
     * Calls c() on each marker and destroy() on each overlay, empties both collections, and calls
     * f.a.a with 2 even if no overlay was counted. An exception at any step is caught and dropped,
     * so the steps after it are skipped.
     */
    public final void a() {
        try {
            Iterator<Map.Entry<String, com.tencent.mapsdk.rastercore.e.a.c_2>> markerIterator = this.markers.entrySet().iterator();

            while (markerIterator.hasNext()) {
                Map.Entry<String, com.tencent.mapsdk.rastercore.e.a.c_2> entry = markerIterator.next();
                entry.getValue().c();
            }

            this.markers.clear();
            Iterator overlayIterator = this.overlays.iterator();

            while (overlayIterator.hasNext()) {
                com.tencent.mapsdk.rastercore.e.b overlay = (com.tencent.mapsdk.rastercore.e.b) overlayIterator.next();
                overlay.destroy();
            }

            this.overlays.clear();
            this.nonCircleCount = 0;
            com.tencent.mapsdk.rastercore.f.a.a(this.engine.c(), 2);
        } catch (Exception ex) {
        }

    }

    protected final void b() {
        this.a();
    }

    public final void a(com.tencent.mapsdk.rastercore.e.b overlay) {
        // Removing any overlay with the same id first turns a re-add into a replacement; for a
        // non-e.a_2 overlay already present, the count goes from 1 to 0 (call with 2) and back to
        // 1 (call with 1).
        this.b(overlay.getId());
        this.overlays.add(overlay);
        // The increment always leaves nonCircleCount above 0, so every added overlay that is not e.a_2 makes
        // the call with 1.
        if (!(overlay instanceof com.tencent.mapsdk.rastercore.e.a_2) && ++this.nonCircleCount > 0) {
            com.tencent.mapsdk.rastercore.f.a.a(this.engine.c(), 1);
        }

        // Arrays.sort on objects is stable, so overlays with equal z-index keep insertion order
        // and the newest is drawn after the older ones.
        this.c();
        this.engine.a(false, false);
    }

    /**
     * Removes only the first non-null overlay whose id equals id and reports whether the list
     * changed; engine.a(false, false) runs whenever a match was found.
     */
    public final boolean b(String id) {
        com.tencent.mapsdk.rastercore.e.b found = null;

        for (Iterator iterator = this.overlays.iterator(); iterator.hasNext(); ) {
            com.tencent.mapsdk.rastercore.e.b candidate = (com.tencent.mapsdk.rastercore.e.b) iterator.next();
            if (candidate != null && candidate.getId().equals(id)) {
                found = candidate;
                break;
            }
        }

        boolean removed;
        if (found != null) {
            removed = this.overlays.remove(found);
            // nonCircleCount is decremented only when the removal actually took place.
            if (removed && !(found instanceof com.tencent.mapsdk.rastercore.e.a_2) && --this.nonCircleCount == 0) {
                com.tencent.mapsdk.rastercore.f.a.a(this.engine.c(), 2);
            }

            this.engine.a(false, false);
        } else {
            removed = false;
        }

        return removed;
    }

    public final boolean c(String id) {
        boolean removed;
        // The removed marker has c() called on it; an unknown id just returns false.
        com.tencent.mapsdk.rastercore.e.a.c_2 marker = this.markers.remove(id);
        if (marker == null) {
            removed = false;
        } else {
            marker.c();
            removed = true;
        }

        return removed;
    }

    public final void a(Canvas canvas) {
        // count is the full list size, hidden overlays included, so with 21 overlays of which 20
        // are hidden, the one visible overlay must still pass checkInBounds.
        int count = this.overlays.size();
        Iterator iterator = this.overlays.iterator();

        while (iterator.hasNext()) {
            com.tencent.mapsdk.rastercore.e.b overlay = (com.tencent.mapsdk.rastercore.e.b) iterator.next();
            // with more than 20 overlays only those inside the bounds are drawn
            if (overlay.isVisible() && (count <= 20 || overlay.checkInBounds())) {
                overlay.draw(canvas);
            }
        }

    }

    public final void c() {
        Object[] sorted = this.overlays.toArray();
        // Sorts an array snapshot, then refills the list from it in that order; the list is empty
        // between the clear and the re-adds.
        Arrays.sort(sorted, this.zIndexComparator);
        this.overlays.clear();

        for (int i = 0; i < sorted.length; ++i) {
            this.overlays.add((com.tencent.mapsdk.rastercore.e.b) sorted[i]);
        }

    }

    public final boolean a(MotionEvent event) {
        // Every Overlay instance gets the event in z order whatever it returns, and this method
        // always returns false.
        Iterator iterator = this.overlays.iterator();

        while (iterator.hasNext()) {
            com.tencent.mapsdk.rastercore.e.b overlay = (com.tencent.mapsdk.rastercore.e.b) iterator.next();
            if (overlay instanceof Overlay) {
                ((Overlay) overlay).onTouchEvent(event, this.engine.d());
            }
        }

        return false;
    }

    public final boolean a(GeoPoint point) {
        boolean handled = false;

        // once an overlay takes the tap, the rest are not asked
        com.tencent.mapsdk.rastercore.e.b overlay;
        // The update clause runs after each element is taken, so the loop still walks the whole
        // list; overlays are offered the tap lowest z-index first.
        for (Iterator iterator = this.overlays.iterator(); iterator.hasNext(); handled = handled || overlay instanceof Overlay && ((Overlay) overlay).onTap(point, this.engine.d())) {
            overlay = (com.tencent.mapsdk.rastercore.e.b) iterator.next();
        }

        // Only when no Overlay handled the tap does each Overlay get onEmptyTap.
        if (!handled) {
            Iterator emptyTapIterator = this.overlays.iterator();

            while (emptyTapIterator.hasNext()) {
                com.tencent.mapsdk.rastercore.e.b candidate = (com.tencent.mapsdk.rastercore.e.b) emptyTapIterator.next();
                if (candidate instanceof Overlay) {
                    ((Overlay) candidate).onEmptyTap(point);
                }
            }
        }

        return handled;
    }

    /**
     * Long presses use the same short-circuit loop as taps, but nothing is called when no overlay
     * handles them.
     */
    public final boolean a(GeoPoint point, MotionEvent event) {
        boolean handled = false;

        com.tencent.mapsdk.rastercore.e.b overlay;
        for (Iterator iterator = this.overlays.iterator(); iterator.hasNext(); handled = handled || overlay instanceof Overlay && ((Overlay) overlay).onLongPress(point, event, this.engine.d())) {
            overlay = (com.tencent.mapsdk.rastercore.e.b) iterator.next();
        }

        return handled;
    }
}
