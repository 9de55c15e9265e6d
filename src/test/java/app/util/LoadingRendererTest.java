/*
 * Checks the renderer factory's mapping from id to class, and what DanceLoadingRenderer draws at
 * chosen points of its cycle. RecordingCanvas overrides the circle, arc and oval calls and only
 * counts them, so shapes can be checked without pixels. Each test draws once first, so the
 * renderer has its bounds before computeRender. A fresh canvas then captures only the next frame.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoadingRendererTest {

    static class RecordingCanvas extends Canvas {
        int circles;
        int arcs;
        int ovals;
        /**
         * Centres of the drawn ovals, kept for the position check.
         */
        final List<PointF> ovalCentres = new ArrayList<>();

        @Override
        public void drawCircle(float cx, float cy, float radius, Paint paint) {
            circles++;
        }

        @Override
        public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
            arcs++;
        }

        @Override
        public void drawOval(RectF oval, Paint paint) {
            ovals++;
            ovalCentres.add(new PointF(oval.centerX(), oval.centerY()));
        }
    }

    @Test
    public void factoryGivesTheRegisteredRendererAndItDraws() throws Exception {
        // Id 6 gives DanceLoadingRenderer and id 2 gives LoadingRenderer22.
        LoadingRenderer renderer = LoadingRendererFactory.createRenderer(RuntimeEnvironment.getApplication(), 6);
        assertSame(DanceLoadingRenderer.class, renderer.getClass());
        assertSame(LoadingRenderer22.class,
                LoadingRendererFactory.createRenderer(RuntimeEnvironment.getApplication(), 2).getClass());

        RecordingCanvas canvas = new RecordingCanvas();
        Rect bounds = new Rect(0, 0, 100, 100);
        renderer.draw(canvas, bounds);
        // At 0.3 of the cycle the sweeping arc is drawn.
        renderer.computeRender(0.3F);
        canvas = new RecordingCanvas();
        renderer.draw(canvas, bounds);
        // ring, centre disc, sweeping arc, three balls
        assertEquals(2, canvas.circles);
        assertEquals(1, canvas.arcs);
        assertEquals(3, canvas.ovals);

        // At 0.8 of the cycle no arc is drawn.
        renderer.computeRender(0.8F);
        canvas = new RecordingCanvas();
        renderer.draw(canvas, bounds);
        assertEquals(0, canvas.arcs);
    }

    @Test
    public void ballsCrossTheCentreOfBoundsWiderThanTall() throws Exception {
        LoadingRenderer renderer = LoadingRendererFactory.createRenderer(RuntimeEnvironment.getApplication(), 6);
        // Wider than tall, so a centre taken from the width alone or the height alone would be
        // wrong. The true centre is (100, 50).
        Rect bounds = new Rect(0, 0, 200, 100);
        renderer.draw(new RecordingCanvas(), bounds);
        // At the end of the entry phase all three balls meet in the middle.
        renderer.computeRender(0.125F);
        RecordingCanvas canvas = new RecordingCanvas();
        renderer.draw(canvas, bounds);
        // All three balls must sit at (100, 50), to within 0.01.
        assertEquals(3, canvas.ovalCentres.size());
        for (PointF centre : canvas.ovalCentres) {
            assertEquals(100F, centre.x, 0.01F);
            assertEquals(50F, centre.y, 0.01F);
        }
    }
}
