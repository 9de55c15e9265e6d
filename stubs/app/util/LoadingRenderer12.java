/*
 * Stand-in for one of the LoadingDrawable library's renderers (not in the tree): the sweeping arc
 * of ArcLoadingRenderer.
 */
package app.util;

import android.content.Context;

final class LoadingRenderer12 extends ArcLoadingRenderer {
    LoadingRenderer12(Context context) {
        super(context);
    }
}
