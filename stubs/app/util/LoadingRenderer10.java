/*
 * Stand-in for one of the LoadingDrawable library's renderers (not in the tree): the sweeping arc
 * of ArcLoadingRenderer.
 */
package app.util;

import android.content.Context;

final class LoadingRenderer10 extends ArcLoadingRenderer {
    LoadingRenderer10(Context context) {
        super(context);
    }
}
