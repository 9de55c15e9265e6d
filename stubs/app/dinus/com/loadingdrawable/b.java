/*
 * Stand-in for the LoadingDrawable library's size helper (app.dinus.com.loadingdrawable, not
 * served): dp to pixels.
 */
package app.dinus.com.loadingdrawable;

import android.content.Context;

public final class b {
    public static float a(Context context, float dp) {
        return dp * context.getResources().getDisplayMetrics().density;
    }
}
