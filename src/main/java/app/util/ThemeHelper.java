/*
 * Colours an activity's status bar with a colour resource from the app theme.
 */
package app.util;

import android.app.Activity;
import android.os.Build;

import cn.com.solnolia.R;

public class ThemeHelper {

    /**
     * 状态栏颜色跟随应用主题色
     */
    public static void applyTheme(Activity activity) {
        // setStatusBarColor exists only from API 21, so older devices keep their default bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().setStatusBarColor(activity.getResources().getColor(R.color.theme_status_bar));
        }
    }
}
