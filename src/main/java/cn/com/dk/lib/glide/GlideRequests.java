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
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;

import java.io.File;
import java.net.URL;

import util.BaseRequestOptions;
import util.GifDrawable;

/**
 * <p>Includes all the methods in {@link RequestManager} that return
 * the request builder
 * subclass to allow chaining.
 *
 */
@SuppressWarnings({"NullableProblems", "unused", "CheckResult"})
public class GlideRequests extends RequestManager {
    // Normalizes the options before they reach the base manager. A GlideRequestOptions passes
    // through as is, and anything else is wrapped through apply first. Either way super.c always
    // receives a GlideRequestOptions.
    @Override
    protected void c(@NonNull BaseRequestOptions overrideOptions) {
        if (overrideOptions instanceof GlideRequestOptions) {
            super.c(overrideOptions);
        } else {
            super.c(new GlideRequestOptions().apply(overrideOptions));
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
                a, this, resourceClass, b);
    }


    // Java resolves overloads by declared type, so with other declared as BaseRequestOptions this
    // calls e(BaseRequestOptions), not e(Object). The cast assumes the base call returns a
    // GlideRequests; anything else throws ClassCastException.
    public GlideRequests applyDefault(BaseRequestOptions other) {
        return (GlideRequests) super.e(other);
    }

    // This calls d(BaseRequestOptions) for the same overload reason. It is distinct from download,
    // which calls d(Object).
    public GlideRequests applyRequestOptions(BaseRequestOptions other) {
        return (GlideRequests) super.d(other);
    }


    /** @see RequestManager#j() */
    @CheckResult
    public GlideRequest<Bitmap> asBitmap() {
        // The cast checks only the GlideRequest class at run time, not the Bitmap type argument.
        return (GlideRequest<Bitmap>) super.j();
    }

    /** @see RequestManager#i() */
    @CheckResult
    public GlideRequest<GifDrawable> asGif() {
        return (GlideRequest<GifDrawable>) super.i();
    }

    /** @see RequestManager#h() */
    @CheckResult
    public GlideRequest<Drawable> asDrawable() {
        return (GlideRequest<Drawable>) super.h();
    }

    /** @see RequestManager#b(Bitmap) */
    @CheckResult
    public GlideRequest<Drawable> load(@Nullable Bitmap bitmap) {
        return (GlideRequest<Drawable>) super.b(bitmap);
    }

    /** @see RequestManager#b(Drawable) */
    @CheckResult
    public GlideRequest<Drawable> load(@Nullable Drawable drawable) {
        return (GlideRequest<Drawable>) super.b(drawable);
    }

    /** @see RequestManager#b(String) */
    @CheckResult
    public GlideRequest<Drawable> load(@Nullable String string) {
        return (GlideRequest<Drawable>) super.b(string);
    }

    /** @see RequestManager#b(Uri) */
    @CheckResult
    public GlideRequest<Drawable> load(@Nullable Uri uri) {
        return (GlideRequest<Drawable>) super.b(uri);
    }

    /** @see RequestManager#b(File) */
    @CheckResult
    public GlideRequest<Drawable> load(@Nullable File file) {
        return (GlideRequest<Drawable>) super.b(file);
    }

    /** @see RequestManager#b(Integer) */
    @CheckResult
    public GlideRequest<Drawable> load(@Nullable Integer resourceId) {
        // No unboxing happens here, so a null Integer is passed on as null.
        return (GlideRequest<Drawable>) super.b(resourceId);
    }

    /** @see RequestManager#b(URL) */
    @CheckResult
    @Deprecated
    public GlideRequest<Drawable> load(@Nullable URL url) {
        return (GlideRequest<Drawable>) super.b(url);
    }

    /** @see RequestManager#b(byte[]) */
    @CheckResult
    public GlideRequest<Drawable> load(@Nullable byte[] model) {
        return (GlideRequest<Drawable>) super.b(model);
    }

    /** @see RequestManager#e(Object) */
    @CheckResult
    public GlideRequest<Drawable> load(@Nullable Object model) {
        // Any model declared as Object comes here, even a String or File held in an Object
        // variable.
        return (GlideRequest<Drawable>) super.e(model);
    }

    /** @see RequestManager#g() */
    @CheckResult
    public GlideRequest<File> asFile() {
        return (GlideRequest<File>) super.g();
    }

    /** @see RequestManager#d(Object) */
    @CheckResult
    public GlideRequest<File> download(@Nullable Object model) {
        // Since model is declared as Object, this always calls d(Object), even when it is given a
        // BaseRequestOptions. Options must go through applyRequestOptions instead.
        return (GlideRequest<File>) super.d(model);
    }

    /** @see RequestManager#f() */
    @CheckResult
    public GlideRequest<File> downloadOnly() {
        return (GlideRequest<File>) super.f();
    }

    // Overrides of the base manager's methods that delegate to the typed methods above.

    @Override
    @CheckResult
    public RequestBuilder f() {
        return this.downloadOnly();
    }

    // The overrides below route base-type calls to the typed methods above, and those typed
    // methods call super. Changing any super call above to this would loop until
    // StackOverflowError.
    @Override
    @CheckResult
    public RequestBuilder e(@Nullable Object model) {
        return this.load(model);
    }

    @Override
    @CheckResult
    public RequestBuilder d(@Nullable Object model) {
        return this.download(model);
    }

    // Options applied through the base type come back as this GlideRequests via
    // applyRequestOptions.
    @Override
    public RequestManager d(BaseRequestOptions other) {
        return this.applyRequestOptions(other);
    }

    @Override
    public RequestManager e(BaseRequestOptions other) {
        return this.applyDefault(other);
    }

    @Override
    @CheckResult
    public RequestBuilder g() {
        return this.asFile();
    }

    @Override
    @CheckResult
    public RequestBuilder b(@Nullable byte[] model) {
        return this.load(model);
    }

    @Override
    @Deprecated
    @CheckResult
    public RequestBuilder b(@Nullable URL url) {
        return this.load(url);
    }

    @Override
    @CheckResult
    public RequestBuilder b(@Nullable Integer resourceId) {
        return this.load(resourceId);
    }

    @Override
    @CheckResult
    public RequestBuilder b(@Nullable File file) {
        return this.load(file);
    }

    @Override
    @CheckResult
    public RequestBuilder b(@Nullable Uri uri) {
        return this.load(uri);
    }

    @Override
    @CheckResult
    public RequestBuilder b(@Nullable String string) {
        return this.load(string);
    }

    @Override
    @CheckResult
    public RequestBuilder b(@Nullable Drawable drawable) {
        return this.load(drawable);
    }

    @Override
    @CheckResult
    public RequestBuilder b(@Nullable Bitmap bitmap) {
        return this.load(bitmap);
    }

    @Override
    @CheckResult
    public RequestBuilder h() {
        return this.asDrawable();
    }

    @Override
    @CheckResult
    public RequestBuilder i() {
        return this.asGif();
    }

    @Override
    @CheckResult
    public RequestBuilder j() {
        return this.asBitmap();
    }

    // The raw Class is passed on unchecked, so the type argument of the returned builder is not
    // verified.
    @Override
    @CheckResult
    public RequestBuilder b(Class resourceClass) {
        return this.as(resourceClass);
    }

    @Override
    @CheckResult
    public Object c(@Nullable byte[] model) {
        return this.load(model);
    }

    @Override
    @Deprecated
    @CheckResult
    public Object c(@Nullable URL url) {
        return this.load(url);
    }

    @Override
    @CheckResult
    public Object c(@Nullable Integer resourceId) {
        return this.load(resourceId);
    }

    @Override
    @CheckResult
    public Object c(@Nullable File file) {
        return this.load(file);
    }

    @Override
    @CheckResult
    public Object c(@Nullable Uri uri) {
        return this.load(uri);
    }

    @Override
    @CheckResult
    public Object c(@Nullable String string) {
        return this.load(string);
    }

    @Override
    @CheckResult
    public Object f(@Nullable Drawable drawable) {
        return this.load(drawable);
    }

    @Override
    @CheckResult
    public Object c(@Nullable Object model) {
        return this.load(model);
    }

    @Override
    @CheckResult
    public Object c(@Nullable Bitmap bitmap) {
        return this.load(bitmap);
    }
}
