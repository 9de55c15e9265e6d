/*
 * Stand-in shared by the LoadingDrawable library's other renderers (LoadingRenderer0..15 except 2,
 * copied into app.util and not in the tree): a ring arc that sweeps once per cycle.
 */
package app.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

/**
 * Each subclass draws the same white arc from the top, growing with progress, while the library's
 * renderers each draw their own animated figure.
 */
abstract class ArcLoadingRenderer extends LoadingRenderer {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private float sweep;

    ArcLoadingRenderer(Context context) {
        super(context);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(app.dinus.com.loadingdrawable.b.a(context, 2.5F));
        paint.setColor(Color.WHITE);
    }

    @Override
    protected void draw(Canvas canvas, Rect bounds) {
        float inset = paint.getStrokeWidth() / 2.0F;
        arcBounds.set(bounds);
        arcBounds.inset(inset, inset);
        canvas.drawArc(arcBounds, -90.0F, sweep, false, paint);
    }

    @Override
    protected void computeRender(float renderProgress) {
        sweep = 360.0F * renderProgress;
    }

    @Override
    protected void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    protected void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    protected void reset() {
        sweep = 0.0F;
    }
}
