/*
 * Wraps static Glide calls behind one helper: it looks up cache directories, replaces or resets
 * the Glide singleton, and starts requests bound to a context, activity, fragment or view. Every
 * request method casts Glide's RequestManager to GlideRequests, so callers get that type directly.
 */
package cn.com.dk.lib.glide;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.VisibleForTesting;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;

import java.io.File;

public final class GlideHelper {
    private GlideHelper() {
    }

    /**
     * Returns Glide's photo cache directory, or null when it cannot be created; the named form
     * below puts the cache in a subfolder with the given name.
     */
    @Nullable
    public static File getCacheDir(Context context) {
        return Glide.getPhotoCacheDir(context);
    }

    @Nullable
    public static File getNamedCacheDir(Context context, String cacheName) {
        return Glide.getPhotoCacheDir(context, cacheName);
    }

    /**
     * Returns the Glide singleton, which Glide builds on its first use.
     */
    public static Glide getGlide(Context context) {
        return Glide.get(context);
    }

    /**
     * Swaps the singleton for a ready-made instance; the annotations keep this to test code.
     */
    @Deprecated
    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void setGlide(Glide glide) {
        Glide.init(glide);
    }

    /**
     * Builds the singleton from the given builder instead of from Glide's defaults.
     */
    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void initialize(Context context, GlideBuilder builder) {
        Glide.init(context, builder);
    }

    /**
     * Releases the singleton, so the next getGlide() or request builds a fresh one.
     */
    @SuppressLint("VisibleForTests")
    @VisibleForTesting
    public static void tearDown() {
        Glide.tearDown();
    }

    /**
     * Requests follow the lifecycle of the context; for an application context they stay active as
     * long as the app.
     */
    public static GlideRequests withContext(Context context) {
        return (GlideRequests) Glide.with(context);
    }

    public static GlideRequests withActivity(Activity activity) {
        return (GlideRequests) Glide.with(activity);
    }

    public static GlideRequests withFragmentActivity(FragmentActivity activity) {
        return (GlideRequests) Glide.with(activity);
    }

    public static GlideRequests withFragment(android.app.Fragment fragment) {
        return (GlideRequests) Glide.with(fragment);
    }

    public static GlideRequests withFragment(android.support.v4.app.Fragment fragment) {
        return (GlideRequests) Glide.with(fragment);
    }

    /**
     * Binds requests to the fragment or activity that holds the view.
     */
    public static GlideRequests withView(View view) {
        return (GlideRequests) Glide.with(view);
    }
}
