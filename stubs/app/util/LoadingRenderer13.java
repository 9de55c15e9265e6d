/*
 * Stand-in for one of the LoadingDrawable library's renderers (not in the tree): the sweeping arc
 * of ArcLoadingRenderer.
 */
package app.util;

import android.content.Context;

final class LoadingRenderer13 extends ArcLoadingRenderer {
    LoadingRenderer13(Context context) {
        super(context);
    }
}
