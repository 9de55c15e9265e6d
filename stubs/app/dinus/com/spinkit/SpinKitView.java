// Stand-in for the SpinKit loading indicator view (app.dinus.com.spinkit, not served):
// an indeterminate ProgressBar that spins a SpinnerDrawable.
package app.dinus.com.spinkit;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class SpinKitView extends ProgressBar {

    public SpinKitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
        // The attrs never choose the look here: it is always the CIRCLE style, while SpinKit's
        // view reads its style and color from the XML attributes.
        setIndeterminateDrawable(a.a(Style.CIRCLE));
    }
}
