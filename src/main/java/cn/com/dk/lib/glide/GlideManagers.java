/*
 * Returns Glide's RequestManager for a context, activity, fragment or view, using overloads that
 * pass straight to Glide.with and do no cast to another type.
 */
package cn.com.dk.lib.glide;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

public class GlideManagers {
    public static RequestManager with(Context context) {
        return Glide.with(context);
    }

    public static RequestManager with(Activity activity) {
        return Glide.with(activity);
    }

    public static RequestManager with(FragmentActivity activity) {
        return Glide.with(activity);
    }

    public static RequestManager with(android.app.Fragment fragment) {
        return Glide.with(fragment);
    }

    public static RequestManager with(android.support.v4.app.Fragment fragment) {
        return Glide.with(fragment);
    }

    /**
     * Glide looks up the fragment or activity containing the view and follows its lifecycle.
     */
    public static RequestManager with(View view) {
        return Glide.with(view);
    }
}
