/*
 * Gives every Glide request-building call a GlideRequest<TranscodeType> return type, so option,
 * load and builder calls can be chained without casts. The option setters all change the inherited
 * requestOptions field. On first use they convert that field into a GlideRequestOptions, then call
 * the matching typed setter, store its result back and return this same builder. Builder-level
 * calls such as load, thumbnail, listener and apply are delegated to RequestBuilder and their
 * result is cast back to GlideRequest. asFile and getDownloadOnlyRequest together produce a
 * File-typed copy of this builder with the download-only options applied.
 */
package cn.com.dk.lib.glide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.IntRange;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RawRes;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.TransitionOptions;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.resource.gif.GifOptions;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.net.URL;

/**
 * <p>Includes all the methods in {@link RequestBuilder} that return the request builder
 * subclass to allow chaining.
 *
 */
@SuppressWarnings({"NullableProblems", "unused", "CheckResult"})
public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType>
        implements Cloneable {
    // Copy constructor that builds a builder for a different transcode class from an existing
    // builder of any type; asFile relies on it to derive a GlideRequest<File> from this builder.
    GlideRequest(Class<TranscodeType> transcodeClass, RequestBuilder<?> other) {
        super(transcodeClass, other);
    }

    // Constructor for a fresh builder bound to a Glide instance, a request manager and a context;
    // GlideRequests.as creates its builders through it.
    GlideRequest(Glide glide, RequestManager requestManager,
                 Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    // This builder is not reassigned. A new GlideRequest<File> is made from it, and the
    // download-only options are applied to that new builder, which is why the result type is
    // GlideRequest<File>.
    @CheckResult
    protected GlideRequest<File> asFile() {
        // The apply called here is this class's own override, which already returns GlideRequest,
        // so the File builder needs no further cast before being returned.
        return new GlideRequest<File>(File.class, this)
                .apply(DOWNLOAD_ONLY_OPTIONS);
    }

    /** @see GlideRequestOptions#sizeMultiplier(float) */
    @CheckResult
    public GlideRequest<TranscodeType> sizeMultiplier(
            @FloatRange(from = 0, to = 1) float sizeMultiplier) {
        // Every option setter below follows this shape. If getMutableOptions() is already a
        // GlideRequestOptions, the typed setter is called on it directly. Otherwise requestOptions
        // is first rebuilt as a new GlideRequestOptions through apply(requestOptions), because the
        // typed setters exist only on that class. The result is stored back in requestOptions and
        // this same builder is returned, so a chain of
        // calls acts on one instance. The 0 to 1 bound on sizeMultiplier is a lint check only, and
        // nothing here rejects 1.5 or -1 at run time.
        if (getMutableOptions() instanceof GlideRequestOptions) {
            // The setter's return value is assigned back to requestOptions rather than assumed to
            // change the field in place, so the field always ends up holding whatever object the
            // typed setter returned.
            requestOptions = ((GlideRequestOptions) getMutableOptions())
                    .sizeMultiplier(sizeMultiplier);
        } else {
            // apply(requestOptions) reads the field directly, so options already set on a plain
            // RequestOptions, for example a placeholder and a priority, are merged into the new
            // GlideRequestOptions before sizeMultiplier is added on top.
            requestOptions = new GlideRequestOptions()
                    .apply(requestOptions)
                    .sizeMultiplier(sizeMultiplier);
        }

        // Returning this rather than a copy means the setter changes this builder in place: two
        // callers holding the same GlideRequest both see the new size multiplier, so call
        // cloneRequest first when one base request must branch into variants.
        return this;
    }

    /** @see GlideRequestOptions#set(Option, Object) */
    @CheckResult
    public GlideRequest<TranscodeType> useAnimation(boolean useAnimation) {
        // The boolean goes, inverted, to the disable-animation option that dontAnimate also sets.
        if (getMutableOptions() instanceof GlideRequestOptions) {
            // Example: useAnimation(false) stores true under GifOptions.DISABLE_ANIMATION, and
            // useAnimation(true) stores false. The option is written either way, so a later
            // useAnimation call replaces the value left by an earlier one.
            requestOptions = ((GlideRequestOptions) getMutableOptions()).set(GifOptions.DISABLE_ANIMATION, !useAnimation);
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).set(GifOptions.DISABLE_ANIMATION, !useAnimation);
        }

        return this;
    }

    /** @see GlideRequestOptions#dontTransform() */
    @CheckResult
    public GlideRequest<TranscodeType> dontTransform(boolean dontTransform) {
        // True calls dontTransform on the options; false leaves them as they are.
        if (getMutableOptions() instanceof GlideRequestOptions) {
            // With false, the ternary hands back requestOptions itself, so dontTransform(false)
            // cannot undo an earlier dontTransform(true); it only skips the call.
            requestOptions = dontTransform ? ((GlideRequestOptions) getMutableOptions()).dontTransform() : requestOptions;
        } else {
            // In this branch a false argument also skips the conversion, so requestOptions stays a
            // plain RequestOptions instead of becoming a GlideRequestOptions.
            requestOptions = dontTransform ? new GlideRequestOptions().apply(requestOptions).dontTransform() : requestOptions;
        }

        return this;
    }

    /** @see GlideRequestOptions#useAnimationPool(boolean) */
    @CheckResult
    public GlideRequest<TranscodeType> useAnimationPool(boolean useAnimationPool) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            // Unlike dontTransform, the flag is forwarded as given, so false is passed to
            // useAnimationPool and stored as well.
            requestOptions = ((GlideRequestOptions) getMutableOptions()).useAnimationPool(useAnimationPool);
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).useAnimationPool(useAnimationPool);
        }

        return this;
    }

    /** @see GlideRequestOptions#diskCacheStrategy(DiskCacheStrategy) */
    @CheckResult
    public GlideRequest<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            // The strategy passed here replaces whatever an earlier call set, including the fixed
            // values written by diskCacheStrategy() and skipDiskCache() below, so among these
            // three methods the last call decides.
            requestOptions = ((GlideRequestOptions) getMutableOptions()).diskCacheStrategy(diskCacheStrategy);
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).diskCacheStrategy(diskCacheStrategy);
        }

        return this;
    }

    /** @see GlideRequestOptions#priority(Priority) */
    @CheckResult
    public GlideRequest<TranscodeType> priority(@NonNull Priority priority) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).priority(priority);
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).priority(priority);
        }

        return this;
    }

    /** @see GlideRequestOptions#placeholder(Drawable) */
    @CheckResult
    public GlideRequest<TranscodeType> placeholder(@Nullable Drawable drawable) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).placeholder(drawable);
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).placeholder(drawable);
        }

        return this;
    }

    /** @see GlideRequestOptions#placeholder(int) */
    @CheckResult
    public GlideRequest<TranscodeType> placeholder(@DrawableRes int resourceId) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            // Takes a resource id, while the overload above takes a Drawable; both go to the
            // placeholder setter of the same name on the options.
            requestOptions = ((GlideRequestOptions) getMutableOptions()).placeholder(resourceId);
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).placeholder(resourceId);
        }

        return this;
    }

    /** @see GlideRequestOptions#fallback(Drawable) */
    @CheckResult
    public GlideRequest<TranscodeType> fallback(@Nullable Drawable drawable) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).fallback(drawable);
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).fallback(drawable);
        }

        return this;
    }

    /** @see GlideRequestOptions#fallback(int) */
    @CheckResult
    public GlideRequest<TranscodeType> fallback(@DrawableRes int resourceId) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).fallback(resourceId);
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).fallback(resourceId);
        }

        return this;
    }

    /** @see GlideRequestOptions#error(Drawable) */
    @CheckResult
    public GlideRequest<TranscodeType> error(@Nullable Drawable drawable) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).error(drawable);
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).error(drawable);
        }

        return this;
    }

    /** @see GlideRequestOptions#error(int) */
    @CheckResult
    public GlideRequest<TranscodeType> error(@DrawableRes int resourceId) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).error(resourceId);
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).error(resourceId);
        }

        return this;
    }

    /** @see GlideRequestOptions#theme(android.content.res.Resources.Theme) */
    @CheckResult
    public GlideRequest<TranscodeType> theme(@Nullable Resources.Theme theme) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).theme(theme);
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).theme(theme);
        }

        return this;
    }

    /** @see GlideRequestOptions#skipMemoryCache(boolean) */
    @CheckResult
    public GlideRequest<TranscodeType> skipMemoryCache(boolean skip) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            // The boolean is forwarded unchanged, so skipMemoryCache(false) is also written to the
            // options, not ignored.
            requestOptions = ((GlideRequestOptions) getMutableOptions()).skipMemoryCache(skip);
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).skipMemoryCache(skip);
        }

        return this;
    }

    /** @see GlideRequestOptions#override(int, int) */
    @CheckResult
    public GlideRequest<TranscodeType> override(int width, int height) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            // Width and height are forwarded as a pair; for example override(300, 200) passes 300
            // as the width and 200 as the height, with no check on either value here.
            requestOptions = ((GlideRequestOptions) getMutableOptions()).override(width, height);
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).override(width, height);
        }

        return this;
    }

    /** @see GlideRequestOptions#override(int) */
    @CheckResult
    public GlideRequest<TranscodeType> overrideSize(int size) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            // Named overrideSize but calls override(int), which Glide's RequestOptions applies to
            // both dimensions; overrideSize(200) has the same effect as override(200, 200).
            requestOptions = ((GlideRequestOptions) getMutableOptions()).override(size);
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).override(size);
        }

        return this;
    }

    /** @see GlideRequestOptions#signature(Key) */
    @CheckResult
    public GlideRequest<TranscodeType> signature(@NonNull Key option) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).signature(option);
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).signature(option);
        }

        return this;
    }

    /** @see GlideRequestOptions#set(Option, Object) */
    @CheckResult
    public <T> GlideRequest<TranscodeType> setOption(
            @NonNull Option<T> option, @NonNull T value) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            // The shared type parameter T ties the value to the option's type at compile time:
            // setOption(GifOptions.DISABLE_ANIMATION, true) compiles, but passing a String for
            // that Boolean option does not.
            requestOptions = ((GlideRequestOptions) getMutableOptions()).set(option, value);
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).set(option, value);
        }

        return this;
    }

    /** @see GlideRequestOptions#decode(Class) */
    @CheckResult
    public GlideRequest<TranscodeType> decode(@NonNull Class<?> decodeClass) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            // Class<?> accepts any class, and nothing here compares decodeClass with
            // TranscodeType.
            requestOptions = ((GlideRequestOptions) getMutableOptions()).decode(decodeClass);
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).decode(decodeClass);
        }

        return this;
    }

    /** @see GlideRequestOptions#encodeFormat(Bitmap.CompressFormat) */
    @CheckResult
    public GlideRequest<TranscodeType> encodeFormat(@NonNull Bitmap.CompressFormat format) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).encodeFormat(format);
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).encodeFormat(format);
        }

        return this;
    }

    /** @see GlideRequestOptions#encodeQuality(int) */
    @CheckResult
    public GlideRequest<TranscodeType> encodeQuality(@IntRange(from = 0, to = 100) int quality) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            // The 0 to 100 range is a lint check only, so a value such as 120 is forwarded
            // unchanged from here.
            requestOptions = ((GlideRequestOptions) getMutableOptions()).encodeQuality(quality);
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).encodeQuality(quality);
        }

        return this;
    }

    /** @see GlideRequestOptions#frame(long) */
    @CheckResult
    public GlideRequest<TranscodeType> frameTimeMicros(@IntRange(from = 0) long frameTimeMicros) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            // Named frameTimeMicros but calls frame(long) on the options; the long is forwarded as
            // is, with only a lint bound of 0.
            requestOptions = ((GlideRequestOptions) getMutableOptions()).frame(frameTimeMicros);
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).frame(frameTimeMicros);
        }

        return this;
    }

    /** @see GlideRequestOptions#format(DecodeFormat) */
    @CheckResult
    public GlideRequest<TranscodeType> decodeFormat(@NonNull DecodeFormat format) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            // Named decodeFormat but calls format(DecodeFormat) on the options.
            requestOptions = ((GlideRequestOptions) getMutableOptions()).format(format);
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).format(format);
        }

        return this;
    }

    /** @see GlideRequestOptions#dontAnimate() */
    @CheckResult
    public GlideRequest<TranscodeType> dontAnimate() {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            // dontAnimate writes the same GifOptions.DISABLE_ANIMATION option that useAnimation
            // writes, so whichever of dontAnimate() and useAnimation(true) is called last decides
            // whether animation stays off.
            requestOptions = ((GlideRequestOptions) getMutableOptions()).dontAnimate();
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).dontAnimate();
        }

        return this;
    }

    /** @see GlideRequestOptions#downsample(DownsampleStrategy) */
    @CheckResult
    public GlideRequest<TranscodeType> downsample(@NonNull DownsampleStrategy strategy) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).downsample(strategy);
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).downsample(strategy);
        }

        return this;
    }

    /** @see GlideRequestOptions#timeout(int) */
    @CheckResult
    public GlideRequest<TranscodeType> timeout(@IntRange(from = 0) int timeout) {
        // The bound of 0 is a lint check only.
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).timeout(timeout);
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).timeout(timeout);
        }

        return this;
    }

    /** @see GlideRequestOptions#centerCrop() */
    @CheckResult
    public GlideRequest<TranscodeType> centerCrop() {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).centerCrop();
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).centerCrop();
        }

        return this;
    }

    /** @see GlideRequestOptions#centerInside() */
    @CheckResult
    public GlideRequest<TranscodeType> centerInside() {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).centerInside();
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).centerInside();
        }

        return this;
    }

    /** @see GlideRequestOptions#fitCenter() */
    @CheckResult
    public GlideRequest<TranscodeType> fitCenter() {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).fitCenter();
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).fitCenter();
        }

        return this;
    }

    /** @see GlideRequestOptions#circleCrop() */
    @CheckResult
    public GlideRequest<TranscodeType> circleCrop() {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).circleCrop();
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).circleCrop();
        }

        return this;
    }

    /** @see GlideRequestOptions#diskCacheStrategy(DiskCacheStrategy) */
    @CheckResult
    public GlideRequest<TranscodeType> diskCacheStrategy() {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            // Takes no argument and always writes DiskCacheStrategy.AUTOMATIC, whatever strategy
            // was set before.
            requestOptions = ((GlideRequestOptions) getMutableOptions()).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
        }

        return this;
    }

    /** @see GlideRequestOptions#diskCacheStrategy(DiskCacheStrategy) */
    @CheckResult
    public GlideRequest<TranscodeType> skipDiskCache() {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            // Writes DiskCacheStrategy.NONE through the same setter as diskCacheStrategy(); for
            // example skipDiskCache().diskCacheStrategy() ends with AUTOMATIC, because the later
            // call replaces the strategy.
            requestOptions = ((GlideRequestOptions) getMutableOptions()).diskCacheStrategy(DiskCacheStrategy.NONE);
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).diskCacheStrategy(DiskCacheStrategy.NONE);
        }

        return this;
    }

    /** @see GlideRequestOptions#onlyRetrieveFromCache(boolean) */
    @CheckResult
    public GlideRequest<TranscodeType> onlyRetrieveFromCache() {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            // Always passes true; none of this class's methods passes false, so clearing the flag
            // means going to the options setter directly.
            requestOptions = ((GlideRequestOptions) getMutableOptions()).onlyRetrieveFromCache(true);
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).onlyRetrieveFromCache(true);
        }

        return this;
    }

    /** @see GlideRequestOptions#autoClone() */
    @CheckResult
    public GlideRequest<TranscodeType> autoClone() {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).autoClone();
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).autoClone();
        }

        return this;
    }

    /** @see GlideRequestOptions#optionalCenterCrop() */
    @CheckResult
    public GlideRequest<TranscodeType> optionalCenterCrop() {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).optionalCenterCrop();
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).optionalCenterCrop();
        }

        return this;
    }

    /** @see GlideRequestOptions#optionalFitCenter() */
    @CheckResult
    public GlideRequest<TranscodeType> optionalFitCenter() {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).optionalFitCenter();
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).optionalFitCenter();
        }

        return this;
    }

    /** @see GlideRequestOptions#transform(Transformation) */
    @CheckResult
    public GlideRequest<TranscodeType> transform(@NonNull Transformation<Bitmap> transformation) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            // A call with a single transformation resolves to this overload and not to the varargs
            // one below, because Java picks a fixed-arity match before it considers varargs.
            requestOptions = ((GlideRequestOptions) getMutableOptions()).transform(transformation);
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).transform(transformation);
        }

        return this;
    }

    /** @see GlideRequestOptions#transforms(Transformation...) */
    @CheckResult
    public GlideRequest<TranscodeType> transform(@NonNull Transformation<Bitmap>... transformations) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            // Varargs calls go to transforms, plural, on the options; two or more transformations,
            // or an explicit array, land here.
            requestOptions = ((GlideRequestOptions) getMutableOptions()).transforms(transformations);
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).transforms(transformations);
        }

        return this;
    }

    /** @see GlideRequestOptions#optionalTransform(Transformation) */
    @CheckResult
    public GlideRequest<TranscodeType> transformOptional(@NonNull Transformation<Bitmap> transformation) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            // Named transformOptional but calls optionalTransform; the word order is reversed from
            // the options method.
            requestOptions = ((GlideRequestOptions) getMutableOptions()).optionalTransform(transformation);
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).optionalTransform(transformation);
        }

        return this;
    }

    /** @see GlideRequestOptions#transform(Class, Transformation) */
    @CheckResult
    public <T> GlideRequest<TranscodeType> transform(@NonNull Class<T> resourceClass, @NonNull Transformation<T> transformation) {
        if (getMutableOptions() instanceof GlideRequestOptions) {
            // The type parameter T makes resourceClass and transformation agree, so a
            // Transformation<GifDrawable> can only be paired with GifDrawable.class.
            requestOptions = ((GlideRequestOptions) getMutableOptions()).transform(resourceClass, transformation);
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).transform(resourceClass, transformation);
        }

        return this;
    }

    /** @see GlideRequestOptions#optionalTransform(Class, Transformation) */
    @CheckResult
    public <T> GlideRequest<TranscodeType> transformOptional(@NonNull Class<T> resourceClass, @NonNull Transformation<T> transformation) {
        // Same typing as the transform overload above, but the options call used is optionalTransform.
        if (getMutableOptions() instanceof GlideRequestOptions) {
            requestOptions = ((GlideRequestOptions) getMutableOptions()).optionalTransform(resourceClass, transformation);
        } else {
            requestOptions = new GlideRequestOptions().apply(requestOptions).optionalTransform(resourceClass, transformation);
        }

        return this;
    }

    /** @see RequestBuilder#thumbnail(float) */
    @CheckResult
    public GlideRequest<TranscodeType> thumbnail(float sizeMultiplier) {
        // From here on, each method delegates to RequestBuilder and casts the result. The cast
        // holds while the base method hands back this same builder, which is a GlideRequest, and
        // would throw ClassCastException otherwise.
        return (GlideRequest<TranscodeType>) super.thumbnail(sizeMultiplier);
    }

    /** @see RequestBuilder#apply(RequestOptions) */
    @CheckResult
    public GlideRequest<TranscodeType> apply(@NonNull RequestOptions baseRequestOptions) {
        // asFile relies on this override to keep the GlideRequest type after applying the
        // download-only options; the setters above call apply on a GlideRequestOptions, not on
        // this method.
        return (GlideRequest<TranscodeType>) super.apply(baseRequestOptions);
    }

    /** @see RequestBuilder#transition(TransitionOptions) */
    @CheckResult
    public GlideRequest<TranscodeType> transition(
            @NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        return (GlideRequest<TranscodeType>) super.transition(transitionOptions);
    }

    /** @see RequestBuilder#listener(RequestListener) */
    @CheckResult
    public GlideRequest<TranscodeType> listener(
            @Nullable RequestListener<TranscodeType> requestListener) {
        return (GlideRequest<TranscodeType>) super.listener(requestListener);
    }

    /** @see RequestBuilder#thumbnail(RequestBuilder) */
    public GlideRequest<TranscodeType> thumbnail(
            @Nullable RequestBuilder<TranscodeType> thumbnailRequest) {
        // This overload has no @CheckResult, unlike its neighbours, so lint does not flag a call
        // to it whose result is ignored.
        return (GlideRequest<TranscodeType>) super.thumbnail(thumbnailRequest);
    }

    /** @see RequestBuilder#error(RequestBuilder) */
    @CheckResult
    public GlideRequest<TranscodeType> error(
            @Nullable RequestBuilder<TranscodeType> errorRequest) {
        // This overload passes a whole request builder to RequestBuilder, while error(Drawable)
        // and error(int) above change a value in requestOptions.
        return (GlideRequest<TranscodeType>) super.error(errorRequest);
    }

    /** @see RequestBuilder#thumbnail(RequestBuilder[]) */
    @SafeVarargs
    @CheckResult
    public final GlideRequest<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType>... thumbnails) {
        // @SafeVarargs is only permitted on methods that cannot be overridden, which is why this
        // method is declared final.
        return (GlideRequest<TranscodeType>) super.thumbnail(thumbnails);
    }

    /** @see RequestBuilder#load(Object) */
    @CheckResult
    public GlideRequest<TranscodeType> load(@Nullable Object model) {
        // Java chooses the overload at compile time, so load("x") goes to load(String); only an
        // argument whose static type is Object, or one matching no other overload, arrives here.
        return (GlideRequest<TranscodeType>) super.load(model);
    }

    /** @see RequestBuilder#load(Bitmap) */
    @CheckResult
    public GlideRequest<TranscodeType> load(@Nullable Bitmap bitmap) {
        return (GlideRequest<TranscodeType>) super.load(bitmap);
    }

    /** @see RequestBuilder#load(Drawable) */
    @CheckResult
    public GlideRequest<TranscodeType> load(@Nullable Drawable drawable) {
        return (GlideRequest<TranscodeType>) super.load(drawable);
    }

    /** @see RequestBuilder#load(String) */
    @CheckResult
    public GlideRequest<TranscodeType> load(@Nullable String string) {
        return (GlideRequest<TranscodeType>) super.load(string);
    }

    /** @see RequestBuilder#load(Uri) */
    @CheckResult
    public GlideRequest<TranscodeType> load(@Nullable Uri uri) {
        return (GlideRequest<TranscodeType>) super.load(uri);
    }

    /** @see RequestBuilder#load(File) */
    @CheckResult
    public GlideRequest<TranscodeType> load(@Nullable File file) {
        return (GlideRequest<TranscodeType>) super.load(file);
    }

    /** @see RequestBuilder#load(Integer) */
    @CheckResult
    public GlideRequest<TranscodeType> load(@RawRes @DrawableRes @Nullable Integer resourceId) {
        // The argument may be null, and the two lint annotations accept either a raw resource id
        // or a drawable resource id.
        return (GlideRequest<TranscodeType>) super.load(resourceId);
    }

    /** @see RequestBuilder#load(URL) */
    @CheckResult
    @Deprecated
    public GlideRequest<TranscodeType> load(@Nullable URL url) {
        return (GlideRequest<TranscodeType>) super.load(url);
    }

    /** @see RequestBuilder#load(byte[]) */
    @CheckResult
    public GlideRequest<TranscodeType> load(@Nullable byte[] model) {
        return (GlideRequest<TranscodeType>) super.load(model);
    }

    /** @see RequestBuilder#clone() */
    @CheckResult
    public GlideRequest<TranscodeType> cloneRequest() {
        // super.clone() reaches RequestBuilder.clone, and the cast to GlideRequest holds when that
        // copy keeps the runtime class. Because the copy is a separate builder, the setters above
        // reassign its own requestOptions field and not this builder's.
        return (GlideRequest<TranscodeType>) super.clone();
    }

    @Override
    @CheckResult
    protected RequestBuilder<File> getDownloadOnlyRequest() {
        // Whenever RequestBuilder asks for its download-only builder, this override gives it one
        // built by asFile, a GlideRequest<File> made from this builder with the download-only
        // options applied.
        return this.asFile();
    }
}
