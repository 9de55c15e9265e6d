package cn.com.dk.lib.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;


/**
 * <p>Includes all the methods in {@link RequestManager} that return
 * the request builder
 * subclass to allow chaining.
 *
 */
@SuppressWarnings({"NullableProblems", "unused", "CheckResult"})
public class GlideRequests extends RequestManager {
    // Normalizes the options before they reach the base manager. A GlideRequestOptions passes
    // through as is, and anything else is wrapped through apply first. Either way
    // super.setRequestOptions always receives a GlideRequestOptions.
    @Override
    protected void setRequestOptions(@NonNull RequestOptions overrideOptions) {
        if (overrideOptions instanceof GlideRequestOptions) {
            super.setRequestOptions(overrideOptions);
        } else {
            super.setRequestOptions(new GlideRequestOptions().apply(overrideOptions));
        }
    }

    // Public so the manager can be created from outside this package, unlike the GlideRequest
    // constructors.
    public GlideRequests(Glide glide, Lifecycle lifecycle,
                  RequestManagerTreeNode requestManagerTreeNode, Context context) {
        super(glide, lifecycle, requestManagerTreeNode, context);
    }

    /** Creates a {@link GlideRequest} that decodes into the given resource class. */
    @CheckResult
    public <ResourceType> GlideRequest<ResourceType> as(
            Class<ResourceType> resourceClass) {
        // Every call builds a new GlideRequest bound to this manager. Nothing is reused between
        // calls, so two calls give two independent builders.
        return new GlideRequest<ResourceType>(
                glide, this, resourceClass, context);
    }


    // The cast assumes the base call returns a
    // GlideRequests; anything else throws ClassCastException.
    public GlideRequests applyDefaultRequestOptions(RequestOptions other) {
        return (GlideRequests) super.applyDefaultRequestOptions(other);
    }

    public GlideRequests setDefaultRequestOptions(RequestOptions other) {
        return (GlideRequests) super.setDefaultRequestOptions(other);
    }


    /** @see RequestManager#asBitmap() */
    @CheckResult
    public GlideRequest<Bitmap> asBitmap() {
        // The cast checks only the GlideRequest class at run time, not the Bitmap type argument.
        return (GlideRequest<Bitmap>) super.asBitmap();
    }

    /** @see RequestManager#asGif() */
    @CheckResult
    public GlideRequest<GifDrawable> asGif() {
        return (GlideRequest<GifDrawable>) super.asGif();
    }

    /** @see RequestManager#asDrawable() */
    @CheckResult
    public GlideRequest<Drawable> asDrawable() {
        return (GlideRequest<Drawable>) super.asDrawable();
    }

    /** @see RequestManager#load(Bitmap) */
    @CheckResult
    public GlideRequest<Drawable> load(@Nullable Bitmap bitmap) {
        return (GlideRequest<Drawable>) super.load(bitmap);
    }

    /** @see RequestManager#load(Drawable) */
    @CheckResult
    public GlideRequest<Drawable> load(@Nullable Drawable drawable) {
        return (GlideRequest<Drawable>) super.load(drawable);
    }

    /** @see RequestManager#load(String) */
    @CheckResult
    public GlideRequest<Drawable> load(@Nullable String string) {
        return (GlideRequest<Drawable>) super.load(string);
    }

    /** @see RequestManager#load(Uri) */
    @CheckResult
    public GlideRequest<Drawable> load(@Nullable Uri uri) {
        return (GlideRequest<Drawable>) super.load(uri);
    }

    /** @see RequestManager#load(File) */
    @CheckResult
    public GlideRequest<Drawable> load(@Nullable File file) {
        return (GlideRequest<Drawable>) super.load(file);
    }

    /** @see RequestManager#load(Integer) */
    @CheckResult
    public GlideRequest<Drawable> load(@Nullable Integer resourceId) {
        // No unboxing happens here, so a null Integer is passed on as null.
        return (GlideRequest<Drawable>) super.load(resourceId);
    }

    /** @see RequestManager#load(URL) */
    @CheckResult
    @Deprecated
    public GlideRequest<Drawable> load(@Nullable URL url) {
        return (GlideRequest<Drawable>) super.load(url);
    }

    /** @see RequestManager#load(byte[]) */
    @CheckResult
    public GlideRequest<Drawable> load(@Nullable byte[] model) {
        return (GlideRequest<Drawable>) super.load(model);
    }

    /** @see RequestManager#load(Object) */
    @CheckResult
    public GlideRequest<Drawable> load(@Nullable Object model) {
        // Any model declared as Object comes here, even a String or File held in an Object
        // variable.
        return (GlideRequest<Drawable>) super.load(model);
    }

    /** @see RequestManager#asFile() */
    @CheckResult
    public GlideRequest<File> asFile() {
        return (GlideRequest<File>) super.asFile();
    }

    /** @see RequestManager#download(Object) */
    @CheckResult
    public GlideRequest<File> download(@Nullable Object model) {
        // Since model is declared as Object, this always calls download(Object), even when it is
        // given a RequestOptions. Options must go through setDefaultRequestOptions instead.
        return (GlideRequest<File>) super.download(model);
    }

    /** @see RequestManager#downloadOnly() */
    @CheckResult
    public GlideRequest<File> downloadOnly() {
        return (GlideRequest<File>) super.downloadOnly();
    }
}
