/*
 * Builds image request options as a subclass of Glide's RequestOptions whose setters return the
 * subclass type, so chained calls keep it without casts at the call site. Static with-methods each
 * start from a new instance and set one option. The fitCenter, centerInside, centerCrop,
 * circleCrop, dontTransform and noAnimation presets are built once, auto-cloned and kept in static
 * fields for reuse. Every instance method hands the call to the parent and casts the result back,
 * so callers can start from any factory and chain more setters, or pass the result to apply() on
 * another options object.
 */
package cn.com.dk.lib.glide;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

public final class GlideRequestOptions extends RequestOptions implements Cloneable {
    /**
     * Lazily filled caches for the preset factories below. Each holds an auto-cloned instance, so
     * a caller that chains a setter onto a preset gets a changed copy and the cached value keeps
     * its settings.
     */
    private static GlideRequestOptions fitCenterOptions = null;
    private static GlideRequestOptions centerInsideOptions = null;
    private static GlideRequestOptions centerCropOptions = null;
    private static GlideRequestOptions circleCropOptions = null;
    private static GlideRequestOptions dontTransformOptions = null;
    private static GlideRequestOptions noAnimationOptions = null;

    /**
     * Each with-factory builds a new instance per call, so its result is never shared with another
     * caller. This one scales the target size by a factor from 0 to 1; for example, 0.5 on a 200
     * by 100 target asks for 100 by 50.
     */
    @CheckResult
    public static GlideRequestOptions withSizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        return (new GlideRequestOptions()).sizeMultiplier(sizeMultiplier);
    }

    /**
     * Chooses which data, source or decoded, the disk cache keeps for this request.
     */
    @CheckResult
    public static GlideRequestOptions withDiskCacheStrategy(@NonNull com.bumptech.glide.load.engine.DiskCacheStrategy diskCacheStrategy) {
        return (new GlideRequestOptions()).diskCacheStrategy(diskCacheStrategy);
    }

    @CheckResult
    public static GlideRequestOptions withPriority(@NonNull Priority priority) {
        return (new GlideRequestOptions()).priority(priority);
    }

    /**
     * Sets the image shown while the load runs, given either as a drawable or as a resource id.
     */
    @CheckResult
    public static GlideRequestOptions withPlaceholder(@Nullable Drawable drawable) {
        return (new GlideRequestOptions()).placeholder(drawable);
    }

    @CheckResult
    public static GlideRequestOptions withPlaceholderRes(@DrawableRes int resourceId) {
        return (new GlideRequestOptions()).placeholder(resourceId);
    }

    /**
     * Sets the image shown when the load fails.
     */
    @CheckResult
    public static GlideRequestOptions withError(@Nullable Drawable drawable) {
        return (new GlideRequestOptions()).error(drawable);
    }

    @CheckResult
    public static GlideRequestOptions withErrorRes(@DrawableRes int resourceId) {
        return (new GlideRequestOptions()).error(resourceId);
    }

    /**
     * With true, the result is neither read from nor written to the memory cache, but the disk
     * cache still applies.
     */
    @CheckResult
    public static GlideRequestOptions withSkipMemoryCache(boolean skipMemoryCache) {
        return (new GlideRequestOptions()).skipMemoryCache(skipMemoryCache);
    }

    /**
     * Fixes the decode size in pixels instead of taking it from the target; the one-argument form
     * below uses the same value for both sides, so withOverrideSize(64) equals
     * withOverrideSize(64, 64).
     */
    @CheckResult
    public static GlideRequestOptions withOverrideSize(@IntRange(from = 0L) int width, @IntRange(from = 0L) int height) {
        return (new GlideRequestOptions()).override(width, height);
    }

    @CheckResult
    public static GlideRequestOptions withOverrideSize(@IntRange(from = 0L) int size) {
        return (new GlideRequestOptions()).override(size);
    }

    /**
     * Adds the key to the cache key, so a different signature for the same model misses the old
     * cached entry.
     */
    @CheckResult
    public static GlideRequestOptions withSignature(@NonNull com.bumptech.glide.load.Key signature) {
        return (new GlideRequestOptions()).signature(signature);
    }

    /**
     * Returns the shared fit-center preset and builds it on the first call; autoClone() locks it,
     * so later setter calls on the returned object work on a copy and do not change what the next
     * caller receives.
     */
    @CheckResult
    public static GlideRequestOptions fitCenterOptions() {
        if (fitCenterOptions == null) {
            fitCenterOptions = (new GlideRequestOptions()).fitCenter().autoClone();
        }
        return fitCenterOptions;
    }

    @CheckResult
    public static GlideRequestOptions centerInsideOptions() {
        if (centerInsideOptions == null) {
            centerInsideOptions = (new GlideRequestOptions()).centerInside().autoClone();
        }
        return centerInsideOptions;
    }

    @CheckResult
    public static GlideRequestOptions centerCropOptions() {
        if (centerCropOptions == null) {
            centerCropOptions = (new GlideRequestOptions()).centerCrop().autoClone();
        }
        return centerCropOptions;
    }

    /**
     * Same lazy caching as the fit-center preset, here cropping the image to a circle.
     */
    @CheckResult
    public static GlideRequestOptions circleCropOptions() {
        if (circleCropOptions == null) {
            circleCropOptions = (new GlideRequestOptions()).circleCrop().autoClone();
        }
        return circleCropOptions;
    }

    /**
     * Sets one bitmap transformation; to run several in sequence, chain transforms() instead.
     */
    @CheckResult
    public static GlideRequestOptions withTransform(@NonNull Transformation<Bitmap> transform) {
        return (new GlideRequestOptions()).transform(transform);
    }

    /**
     * Shared preset that clears every transformation, so the image keeps its decoded shape.
     */
    @CheckResult
    public static GlideRequestOptions dontTransformOptions() {
        if (dontTransformOptions == null) {
            dontTransformOptions = (new GlideRequestOptions()).dontTransform().autoClone();
        }
        return dontTransformOptions;
    }

    /**
     * Sets one typed decode or encode option; the shared T ties the value's type to the key's, so
     * a mismatched pair does not compile.
     */
    @CheckResult
    public static <T> GlideRequestOptions withValue(@NonNull com.bumptech.glide.load.Option<T> key, @NonNull T value) {
        return (new GlideRequestOptions()).set(key, value);
    }

    @CheckResult
    public static GlideRequestOptions withResourceClass(@NonNull Class<?> resourceClass) {
        return (new GlideRequestOptions()).decode(resourceClass);
    }

    /**
     * Chooses the bitmap config preference; for example, RGB_565 stores 2 bytes per pixel where
     * ARGB_8888 stores 4.
     */
    @CheckResult
    public static GlideRequestOptions withDecodeFormat(@NonNull DecodeFormat format) {
        return (new GlideRequestOptions()).format(format);
    }

    /**
     * Picks the video frame at this time in microseconds; 2 seconds is 2000000.
     */
    @CheckResult
    public static GlideRequestOptions withFrame(@IntRange(from = 0L) long frameTimeMicros) {
        return (new GlideRequestOptions()).frame(frameTimeMicros);
    }

    @CheckResult
    public static GlideRequestOptions withDownsample(@NonNull DownsampleStrategy strategy) {
        return (new GlideRequestOptions()).downsample(strategy);
    }

    /**
     * Sets the network read and connect timeout in milliseconds.
     */
    @CheckResult
    public static GlideRequestOptions withTimeout(@IntRange(from = 0L) int timeout) {
        return (new GlideRequestOptions()).timeout(timeout);
    }

    /**
     * Sets quality from 0 to 100 for bitmaps that Glide encodes, used together with the encode
     * format below.
     */
    @CheckResult
    public static GlideRequestOptions withQuality(@IntRange(from = 0L, to = 100L) int encodeQuality) {
        return (new GlideRequestOptions()).encodeQuality(encodeQuality);
    }

    @CheckResult
    public static GlideRequestOptions withEncodeFormat(@NonNull Bitmap.CompressFormat format) {
        return (new GlideRequestOptions()).encodeFormat(format);
    }

    /**
     * Shared preset that turns off the transition when the image appears.
     */
    @CheckResult
    public static GlideRequestOptions noAnimationOptions() {
        if (noAnimationOptions == null) {
            noAnimationOptions = (new GlideRequestOptions()).dontAnimate().autoClone();
        }
        return noAnimationOptions;
    }

    /**
     * Each override below passes the call to RequestOptions and casts the result back. The cast
     * holds because the parent returns either this object or, once auto-clone is on, a clone, and
     * cloning keeps the runtime class.
     */
    @CheckResult
    public final GlideRequestOptions sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float value) {
        return (GlideRequestOptions) super.sizeMultiplier(value);
    }

    /**
     * Both pool flags choose which executor pool runs the load work for this request.
     */
    @CheckResult
    public final GlideRequestOptions useUnlimitedSourceGeneratorsPool(boolean flag) {
        return (GlideRequestOptions) super.useUnlimitedSourceGeneratorsPool(flag);
    }

    @CheckResult
    public final GlideRequestOptions useAnimationPool(boolean flag) {
        return (GlideRequestOptions) super.useAnimationPool(flag);
    }

    /**
     * With true, the request fails instead of fetching from the source when the image is not
     * cached.
     */
    @CheckResult
    public final GlideRequestOptions onlyRetrieveFromCache(boolean flag) {
        return (GlideRequestOptions) super.onlyRetrieveFromCache(flag);
    }

    @CheckResult
    public final GlideRequestOptions diskCacheStrategy(@NonNull com.bumptech.glide.load.engine.DiskCacheStrategy strategy) {
        return (GlideRequestOptions) super.diskCacheStrategy(strategy);
    }

    @CheckResult
    public final GlideRequestOptions priority(@NonNull Priority priority) {
        return (GlideRequestOptions) super.priority(priority);
    }

    @CheckResult
    public final GlideRequestOptions placeholder(@Nullable Drawable drawable) {
        return (GlideRequestOptions) super.placeholder(drawable);
    }

    @CheckResult
    public final GlideRequestOptions placeholder(@DrawableRes int resourceId) {
        return (GlideRequestOptions) super.placeholder(resourceId);
    }

    /**
     * The fallback drawable is shown when the model is null, while error drawables are shown when
     * a load fails.
     */
    @CheckResult
    public final GlideRequestOptions fallback(@Nullable Drawable drawable) {
        return (GlideRequestOptions) super.fallback(drawable);
    }

    @CheckResult
    public final GlideRequestOptions fallback(@DrawableRes int resourceId) {
        return (GlideRequestOptions) super.fallback(resourceId);
    }

    @CheckResult
    public final GlideRequestOptions error(@Nullable Drawable drawable) {
        return (GlideRequestOptions) super.error(drawable);
    }

    @CheckResult
    public final GlideRequestOptions error(@DrawableRes int resourceId) {
        return (GlideRequestOptions) super.error(resourceId);
    }

    /**
     * The theme is used when placeholder, error or fallback drawables are loaded from resource
     * ids.
     */
    @CheckResult
    public final GlideRequestOptions theme(@Nullable Resources.Theme theme) {
        return (GlideRequestOptions) super.theme(theme);
    }

    @CheckResult
    public final GlideRequestOptions skipMemoryCache(boolean skip) {
        return (GlideRequestOptions) super.skipMemoryCache(skip);
    }

    /**
     * Width and height are in pixels; the single-size form below sets both to one value.
     */
    @CheckResult
    public final GlideRequestOptions override(int width, int height) {
        return (GlideRequestOptions) super.override(width, height);
    }

    @CheckResult
    public final GlideRequestOptions override(int size) {
        return (GlideRequestOptions) super.override(size);
    }

    @CheckResult
    public final GlideRequestOptions signature(@NonNull com.bumptech.glide.load.Key signature) {
        return (GlideRequestOptions) super.signature(signature);
    }

    /**
     * Returns an unlocked copy without auto-clone, which can be changed even when this instance is
     * locked or auto-cloned.
     */
    @CheckResult
    public final GlideRequestOptions clone() {
        return (GlideRequestOptions) super.clone();
    }

    @CheckResult
    public final <T> GlideRequestOptions set(@NonNull com.bumptech.glide.load.Option<T> option, @NonNull T value) {
        return (GlideRequestOptions) super.set(option, value);
    }

    /**
     * Sets the resource class the request decodes into.
     */
    @CheckResult
    public final GlideRequestOptions decode(@NonNull Class<?> resourceClass) {
        return (GlideRequestOptions) super.decode(resourceClass);
    }

    @CheckResult
    public final GlideRequestOptions encodeFormat(@NonNull Bitmap.CompressFormat format) {
        return (GlideRequestOptions) super.encodeFormat(format);
    }

    @CheckResult
    public final GlideRequestOptions encodeQuality(@IntRange(from = 0L, to = 100L) int quality) {
        return (GlideRequestOptions) super.encodeQuality(quality);
    }

    @CheckResult
    public final GlideRequestOptions frame(@IntRange(from = 0L) long value) {
        return (GlideRequestOptions) super.frame(value);
    }

    @CheckResult
    public final GlideRequestOptions format(@NonNull DecodeFormat format) {
        return (GlideRequestOptions) super.format(format);
    }

    /**
     * Stops Glide from decoding into hardware bitmaps, whose pixels software cannot read or
     * change.
     */
    @CheckResult
    public final GlideRequestOptions disallowHardwareConfig() {
        return (GlideRequestOptions) super.disallowHardwareConfig();
    }

    /**
     * Chooses how the source is scaled down during decoding to fit the requested size.
     */
    @CheckResult
    public final GlideRequestOptions downsample(@NonNull DownsampleStrategy strategy) {
        return (GlideRequestOptions) super.downsample(strategy);
    }

    @CheckResult
    public final GlideRequestOptions timeout(@IntRange(from = 0L) int value) {
        return (GlideRequestOptions) super.timeout(value);
    }

    /**
     * The optional variants apply the transformation only to resource types that have one
     * registered and skip the rest; the plain variants make it required, so a load of a type that
     * has none fails.
     */
    @CheckResult
    public final GlideRequestOptions optionalCenterCrop() {
        return (GlideRequestOptions) super.optionalCenterCrop();
    }

    @CheckResult
    public final GlideRequestOptions centerCrop() {
        return (GlideRequestOptions) super.centerCrop();
    }

    @CheckResult
    public final GlideRequestOptions optionalFitCenter() {
        return (GlideRequestOptions) super.optionalFitCenter();
    }

    @CheckResult
    public final GlideRequestOptions fitCenter() {
        return (GlideRequestOptions) super.fitCenter();
    }

    @CheckResult
    public final GlideRequestOptions optionalCenterInside() {
        return (GlideRequestOptions) super.optionalCenterInside();
    }

    @CheckResult
    public final GlideRequestOptions centerInside() {
        return (GlideRequestOptions) super.centerInside();
    }

    @CheckResult
    public final GlideRequestOptions optionalCircleCrop() {
        return (GlideRequestOptions) super.optionalCircleCrop();
    }

    @CheckResult
    public final GlideRequestOptions circleCrop() {
        return (GlideRequestOptions) super.circleCrop();
    }

    @CheckResult
    public final GlideRequestOptions transform(@NonNull Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.transform(transformation);
    }

    @SafeVarargs
    @CheckResult
    public final GlideRequestOptions transforms(@NonNull Transformation<Bitmap>... transformations) {
        return (GlideRequestOptions) super.transforms(transformations);
    }

    @CheckResult
    public final GlideRequestOptions optionalTransform(@NonNull Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.optionalTransform(transformation);
    }

    /**
     * Both class-keyed forms register the transformation for that resource class only; the first
     * skips other types and the second makes it required.
     */
    @CheckResult
    public final <T> GlideRequestOptions optionalTransform(@NonNull Class<T> resourceClass, @NonNull Transformation<T> transformation) {
        return (GlideRequestOptions) super.optionalTransform(resourceClass, transformation);
    }

    @CheckResult
    public final <T> GlideRequestOptions transform(@NonNull Class<T> resourceClass, @NonNull Transformation<T> transformation) {
        return (GlideRequestOptions) super.transform(resourceClass, transformation);
    }

    /**
     * Removes every transformation set so far, including one from fitCenter() or centerCrop().
     */
    @CheckResult
    public final GlideRequestOptions dontTransform() {
        return (GlideRequestOptions) super.dontTransform();
    }

    @CheckResult
    public final GlideRequestOptions dontAnimate() {
        return (GlideRequestOptions) super.dontAnimate();
    }

    /**
     * Copies in each option set on the argument, and its values replace this object's; options it
     * does not set keep their current values here.
     */
    @CheckResult
    public final GlideRequestOptions apply(@NonNull RequestOptions options) {
        return (GlideRequestOptions) super.apply(options);
    }

    /**
     * After lock(), a call to any setter throws IllegalStateException; clone() gives a copy that
     * can be changed.
     */
    public final GlideRequestOptions lock() {
        return (GlideRequestOptions) super.lock();
    }

    /**
     * Locks this object and makes each later setter call act on a clone, so the instance itself
     * stays unchanged; the cached presets above depend on this.
     */
    public final GlideRequestOptions autoClone() {
        return (GlideRequestOptions) super.autoClone();
    }
}
