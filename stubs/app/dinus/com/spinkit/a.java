// Stand-in for SpinKit's drawable factory (app.dinus.com.spinkit, not served), under the short
// name the app calls it by.
package app.dinus.com.spinkit;

import app.util.SpinnerDrawable;

public class a {

    public static SpinnerDrawable a(Style style) {
        // The style is ignored here, while SpinKit's factory builds a different sprite for each
        // style.
        return new SpinnerDrawable();
    }
}
