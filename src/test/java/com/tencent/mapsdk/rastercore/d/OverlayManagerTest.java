/*
 * Passes overlays that record their names when tapped or drawn, plus a circle and a marker's
 * options, to the class a. It then checks the recorded tap and draw order against the z-indexes
 * and checks what b and c return when given an id twice.
 */
package com.tencent.mapsdk.rastercore.d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Canvas;

import com.tencent.mapsdk.raster.model.CircleOptions;
import com.tencent.mapsdk.raster.model.GeoPoint;
import com.tencent.mapsdk.raster.model.MarkerOptions;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.Overlay;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class OverlayManagerTest {

    /**
     * Names in call order, shared by every overlay made by overlay(); the assertions compare their
     * toString form.
     */
    private final List<String> tapped = new ArrayList<String>();
    private final List<String> drawn = new ArrayList<String>();

    /**
     * Makes an overlay with a fixed z-index whose tap and draw only record its name; its onTap
     * always returns false.
     */
    private Overlay overlay(final String name, final float z) {
        return new Overlay() {
            @Override
            public float getZIndex() {
                return z;
            }

            @Override
            public void draw(Canvas canvas) {
                drawn.add(name);
            }

            @Override
            public boolean onTap(GeoPoint point, MapView mapView) {
                tapped.add(name);
                return false;
            }
        };
    }

    @Test
    public void overlaysAreTappedAndDrawnInZOrderAndMarkersAreRemovedById() {
        a manager = new a(new e(new MapView(RuntimeEnvironment.getApplication())));
        Overlay top = overlay("top", 3f);
        manager.a(top);
        manager.a(overlay("bottom", 1f));
        // The circle records nothing, so it can never show up in the expected lists.
        manager.a(new CircleOptions().zIndex(0f));
        manager.a(overlay("middle", 2f));
        // top is passed a second time, yet both expected lists hold it only once.
        manager.a(top);

        // Every onTap here returns false, and the expected result is false as well.
        assertFalse(manager.a(new GeoPoint(39900000, 116300000)));
        // The expected order follows z-index upward (1, 2, 3), not the order of the calls (3, 1,
        // 2).
        assertEquals("[bottom, middle, top]", tapped.toString());
        manager.a(new Canvas());
        assertEquals("[bottom, middle, top]", drawn.toString());

        // With the same id, the first call is expected to return true and the repeat false; c is
        // held to the same rule with the marker's id.
        assertTrue(manager.b(top.getId()));
        assertFalse(manager.b(top.getId()));

        String id = manager.a(new MarkerOptions()).m();
        assertTrue(manager.c(id));
        assertFalse(manager.c(id));
    }
}
