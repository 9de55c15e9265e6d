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

import java.io.File;
import java.net.URL;

import util.BaseRequestOptions;
import util.RequestListener;

/**
 * <p>Includes all the methods in {@link RequestBuilder} that return the request builder
 * subclass to allow chaining.
 *
 */
@SuppressWarnings({"NullableProblems", "unused", "CheckResult"})
public class GlideRequest<TranscodeType> extends RequestBuilder
        implements Cloneable {
    // Builds a copy-style builder from another one with a new transcode class. asFile uses this to
    // turn the current request into one that produces File.
    GlideRequest(Class<TranscodeType> transcodeClass, RequestBuilder<?> other) {
        super(transcodeClass, other);
    }

    // Used when a manager starts a fresh request, so the builder is tied to that manager and
    // context from the start.
    GlideRequest(Glide glide, RequestManager requestManager,
                 Class<TranscodeType> transcodeClass, Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    // This builder is not reassigned. A new GlideRequest<File> is made from it, and transition(a)
    // runs on that new builder, which is why the result type is GlideRequest<File>.
    @CheckResult
    protected GlideRequest<File> asFile() {
        return new GlideRequest<File>(File.class, this)
                .transition(a);
    }

    /** @see GlideRequestOptions#sizeMultiplier(float) */
    @CheckResult
    public GlideRequest<TranscodeType> sizeMultiplier(
            @FloatRange(from = 0, to = 1) float sizeMultiplier) {
        // Every option setter below follows this shape. If p() is already a GlideRequestOptions,
        // the typed setter is called on it directly. Otherwise b is first rebuilt as a new
        // GlideRequestOptions through apply(b), because the typed setters exist only on that
        // class. The result is stored back in b and this same builder is returned, so a chain of
        // calls acts on one instance. The 0 to 1 bound on sizeMultiplier is a lint check only, and
        // nothing here rejects 1.5 or -1 at run time.
        if (p() instanceof GlideRequestOptions) {
            b = ((GlideRequestOptions) p())
                    .sizeMultiplier(sizeMultiplier);
        } else {
            b = new GlideRequestOptions()
                    .apply(b)
                    .sizeMultiplier(sizeMultiplier);
        }

        return this;
    }

    /** @see GlideRequestOptions#skipMemoryCache(boolean) */
    @CheckResult
    public GlideRequest<TranscodeType> useAnimation(boolean skipMemoryCache) {
        // The boolean goes to skipMemoryCache on the options, as the call below shows; keep call
        // sites in line with that.
        if (p() instanceof GlideRequestOptions) {
            b = ((GlideRequestOptions) p()).skipMemoryCache(skipMemoryCache);
        } else {
            b = new GlideRequestOptions().apply(b).skipMemoryCache(skipMemoryCache);
        }

        return this;
    }

    /** @see GlideRequestOptions#onlyRetrieveFromCache(boolean) */
    @CheckResult
    public GlideRequest<TranscodeType> dontTransform(boolean onlyRetrieveFromCache) {
        // The boolean goes to onlyRetrieveFromCache on the options.
        if (p() instanceof GlideRequestOptions) {
            b = ((GlideRequestOptions) p()).onlyRetrieveFromCache(onlyRetrieveFromCache);
        } else {
            b = new GlideRequestOptions().apply(b).onlyRetrieveFromCache(onlyRetrieveFromCache);
        }

        return this;
    }

    /** @see GlideRequestOptions#useAnimationPool(boolean) */
    @CheckResult
    public GlideRequest<TranscodeType> useAnimationPool(boolean useAnimationPool) {
        if (p() instanceof GlideRequestOptions) {
            b = ((GlideRequestOptions) p()).useAnimationPool(useAnimationPool);
        } else {
            b = new GlideRequestOptions().apply(b).useAnimationPool(useAnimationPool);
        }

        return this;
    }

    /** @see GlideRequestOptions#diskCacheStrategy(DiskCacheStrategy) */
    @CheckResult
    public GlideRequest<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy diskCacheStrategy) {
        if (p() instanceof GlideRequestOptions) {
            b = ((GlideRequestOptions) p()).diskCacheStrategy(diskCacheStrategy);
        } else {
            b = new GlideRequestOptions().apply(b).diskCacheStrategy(diskCacheStrategy);
        }

        return this;
    }

    /** @see GlideRequestOptions#priority(Priority) */
    @CheckResult
    public GlideRequest<TranscodeType> priority(@NonNull Priority priority) {
        if (p() instanceof GlideRequestOptions) {
            b = ((GlideRequestOptions) p()).priority(priority);
        } else {
            b = new GlideRequestOptions().apply(b).priority(priority);
        }

        return this;
    }

    /** @see GlideRequestOptions#placeholder(Drawable) */
    @CheckResult
    public GlideRequest<TranscodeType> placeholder(@Nullable Drawable drawable) {
        // A null drawable is allowed by the annotation and is handed on as null; no default is
        // substituted here.
        if (p() instanceof GlideRequestOptions) {
            b = ((GlideRequestOptions) p()).placeholder(drawable);
        } else {
            b = new GlideRequestOptions().apply(b).placeholder(drawable);
        }

        return this;
    }

    /** @see GlideRequestOptions#placeholder(int) */
    @CheckResult
    public GlideRequest<TranscodeType> placeholder(@DrawableRes int resourceId) {
        // Resource ids are not validated here. An id of 0 or one of the wrong type is handed on as
        // given.
        if (p() instanceof GlideRequestOptions) {
            b = ((GlideRequestOptions) p()).placeholder(resourceId);
        } else {
            b = new GlideRequestOptions().apply(b).placeholder(resourceId);
        }

        return this;
    }

    /** @see GlideRequestOptions#fallback(Drawable) */
    @CheckResult
    public GlideRequest<TranscodeType> fallback(@Nullable Drawable drawable) {
        if (p() instanceof GlideRequestOptions) {
            b = ((GlideRequestOptions) p()).fallback(drawable);
        } else {
            b = new GlideRequestOptions().apply(b).fallback(drawable);
        }

        return this;
    }

    /** @see GlideRequestOptions#fallback(int) */
    @CheckResult
    public GlideRequest<TranscodeType> fallback(@DrawableRes int resourceId) {
        if (p() instanceof GlideRequestOptions) {
            b = ((GlideRequestOptions) p()).fallback(resourceId);
        } else {
            b = new GlideRequestOptions().apply(b).fallback(resourceId);
        }

        return this;
    }

    /** @see GlideRequestOptions#error(Drawable) */
    @CheckResult
    public GlideRequest<TranscodeType> error(@Nullable Drawable drawable) {
        if (p() instanceof GlideRequestOptions) {
            b = ((GlideRequestOptions) p()).error(drawable);
        } else {
            b = new GlideRequestOptions().apply(b).error(drawable);
        }

        return this;
    }

    /** @see GlideRequestOptions#error(int) */
    @CheckResult
    public GlideRequest<TranscodeType> error(@DrawableRes int resourceId) {
        if (p() instanceof GlideRequestOptions) {
            b = ((GlideRequestOptions) p()).error(resourceId);
        } else {
            b = new GlideRequestOptions().apply(b).error(resourceId);
        }

        return this;
    }

    /** @see GlideRequestOptions#theme(android.content.res.Resources.Theme) */
    @CheckResult
    public GlideRequest<TranscodeType> theme(@Nullable Resources.Theme theme) {
        if (p() instanceof GlideRequestOptions) {
            b = ((GlideRequestOptions) p()).theme(theme);
        } else {
            b = new GlideRequestOptions().apply(b).theme(theme);
        }

        return this;
    }

    /** @see GlideRequestOptions#useUnlimitedSourcePool(boolean) */
    @CheckResult
    public GlideRequest<TranscodeType> skipMemoryCache(boolean useUnlimitedSourcePool) {
        // The boolean goes to useUnlimitedSourcePool on the options.
        if (p() instanceof GlideRequestOptions) {
            b = ((GlideRequestOptions) p()).useUnlimitedSourcePool(useUnlimitedSourcePool);
        } else {
            b = new GlideRequestOptions().apply(b).useUnlimitedSourcePool(useUnlimitedSourcePool);
        }

        return this;
    }

    /** @see GlideRequestOptions#override(int, int) */
    @CheckResult
    public GlideRequest<TranscodeType> override(int width, int height) {
        // Width and height pass through unchecked, so zero or negative sizes reach override as
        // given.
        if (p() instanceof GlideRequestOptions) {
            b = ((GlideRequestOptions) p()).override(width, height);
        } else {
            b = new GlideRequestOptions().apply(b).override(width, height);
        }

        return this;
    }

    /** @see GlideRequestOptions#timeout(int) */
    @CheckResult
    public GlideRequest<TranscodeType> overrideSize(int size) {
        // The single int is handed to timeout on the options.
        if (p() instanceof GlideRequestOptions) {
            b = ((GlideRequestOptions) p()).timeout(size);
        } else {
            b = new GlideRequestOptions().apply(b).timeout(size);
        }

        return this;
    }

    /** @see GlideRequestOptions#signature(Key) */
    @CheckResult
    public GlideRequest<TranscodeType> encodeOptions(@NonNull Key option) {
        // The key is stored through signature on the options.
        if (p() instanceof GlideRequestOptions) {
            b = ((GlideRequestOptions) p()).signature(option);
        } else {
            b = new GlideRequestOptions().apply(b).signature(option);
        }

        return this;
    }

    /** @see GlideRequestOptions#set(Option, Object) */
    @CheckResult
    public <T> GlideRequest<TranscodeType> setOption(
            @NonNull Option<T> option, @NonNull T value) {
        // The shared type parameter T makes the compiler match the value to the option's type. For
        // example, an Option<Integer> accepts only an Integer value.
        if (p() instanceof GlideRequestOptions) {
            b = ((GlideRequestOptions) p()).set(option, value);
        } else {
            b = new GlideRequestOptions().apply(b).set(option, value);
        }

        return this;
    }

    /** @see GlideRequestOptions#decode(Class) */
    @CheckResult
    public GlideRequest<TranscodeType> encodeFormat(@NonNull Class<?> decodeClass) {
        // This overload is picked over encodeFormat(CompressFormat) purely by argument type, and
        // it passes the class to decode.
        if (p() instanceof GlideRequestOptions) {
            b = ((GlideRequestOptions) p()).decode(decodeClass);
        } else {
            b = new GlideRequestOptions().apply(b).decode(decodeClass);
        }

        return this;
    }

    /** @see GlideRequestOptions#encodeFormat(Bitmap.CompressFormat) */
    @CheckResult
    public GlideRequest<TranscodeType> encodeFormat(@NonNull Bitmap.CompressFormat format) {
        if (p() instanceof GlideRequestOptions) {
            b = ((GlideRequestOptions) p()).encodeFormat(format);
        } else {
            b = new GlideRequestOptions().apply(b).encodeFormat(format);
        }

        return this;
    }

    /** @see GlideRequestOptions#encodeQuality(int) */
    @CheckResult
    public GlideRequest<TranscodeType> encodeQuality(@IntRange(from = 0, to = 100) int quality) {
        // The 0 to 100 range is a lint check only. A quality of 150 or -1 is passed on unchanged.
        if (p() instanceof GlideRequestOptions) {
            b = ((GlideRequestOptions) p()).encodeQuality(quality);
        } else {
            b = new GlideRequestOptions().apply(b).encodeQuality(quality);
        }

        return this;
    }

    /** @see GlideRequestOptions#frame(long) */
    @CheckResult
    public GlideRequest<TranscodeType> frameTimeMicros(@IntRange(from = 0) long frameTimeMicros) {
        // The value is a time in microseconds, so a frame at 2 seconds is 2000000. The lower bound
        // of 0 is a lint check only.
        if (p() instanceof GlideRequestOptions) {
            b = ((GlideRequestOptions) p()).frame(frameTimeMicros);
        } else {
            b = new GlideRequestOptions().apply(b).frame(frameTimeMicros);
        }

        return this;
    }

    /** @see GlideRequestOptions#format(DecodeFormat) */
    @CheckResult
    public GlideRequest<TranscodeType> decodeFormat(@NonNull DecodeFormat format) {
        if (p() instanceof GlideRequestOptions) {
            b = ((GlideRequestOptions) p()).format(format);
        } else {
            b = new GlideRequestOptions().apply(b).format(format);
        }

        return this;
    }

    /** @see GlideRequestOptions#dontTransform() */
    @CheckResult
    public GlideRequest<TranscodeType> dontAnimate() {
        // Takes no arguments and calls dontTransform on the options.
        if (p() instanceof GlideRequestOptions) {
            b = ((GlideRequestOptions) p()).dontTransform();
        } else {
            b = new GlideRequestOptions().apply(b).dontTransform();
        }

        return this;
    }

    /** @see GlideRequestOptions#downsample(DownsampleStrategy) */
    @CheckResult
    public GlideRequest<TranscodeType> downsample(@NonNull DownsampleStrategy strategy) {
        if (p() instanceof GlideRequestOptions) {
            b = ((GlideRequestOptions) p()).downsample(strategy);
        } else {
            b = new GlideRequestOptions().apply(b).downsample(strategy);
        }

        return this;
    }

    /** @see GlideRequestOptions#retry(int) */
    @CheckResult
    public GlideRequest<TranscodeType> timeout(@IntRange(from = 0) int maxAttempts) {
        // The argument goes to retry on the options. The bound of 0 is a lint check only.
        if (p() instanceof GlideRequestOptions) {
            b = ((GlideRequestOptions) p()).retry(maxAttempts);
        } else {
            b = new GlideRequestOptions().apply(b).retry(maxAttempts);
        }

        return this;
    }

    /** @see GlideRequestOptions#centerInside() */
    @CheckResult
    public GlideRequest<TranscodeType> centerCrop() {
        // Calls centerInside on the options.
        if (p() instanceof GlideRequestOptions) {
            b = ((GlideRequestOptions) p()).centerInside();
        } else {
            b = new GlideRequestOptions().apply(b).centerInside();
        }

        return this;
    }

    /** @see GlideRequestOptions#centerCrop() */
    @CheckResult
    public GlideRequest<TranscodeType> centerInside() {
        // Calls centerCrop on the options.
        if (p() instanceof GlideRequestOptions) {
            b = ((GlideRequestOptions) p()).centerCrop();
        } else {
            b = new GlideRequestOptions().apply(b).centerCrop();
        }

        return this;
    }

    /** @see GlideRequestOptions#fitCenter() */
    @CheckResult
    public GlideRequest<TranscodeType> fitCenter() {
        if (p() instanceof GlideRequestOptions) {
            b = ((GlideRequestOptions) p()).fitCenter();
        } else {
            b = new GlideRequestOptions().apply(b).fitCenter();
        }

        return this;
    }

    /** @see GlideRequestOptions#dontAnimate() */
    @CheckResult
    public GlideRequest<TranscodeType> circleCrop() {
        // Calls dontAnimate on the options.
        if (p() instanceof GlideRequestOptions) {
            b = ((GlideRequestOptions) p()).dontAnimate();
        } else {
            b = new GlideRequestOptions().apply(b).dontAnimate();
        }

        return this;
    }

    /** @see GlideRequestOptions#noTransformation() */
    @CheckResult
    public GlideRequest<TranscodeType> diskCacheStrategy() {
        // Calls noTransformation on the options.
        if (p() instanceof GlideRequestOptions) {
            b = ((GlideRequestOptions) p()).noTransformation();
        } else {
            b = new GlideRequestOptions().apply(b).noTransformation();
        }

        return this;
    }

    /** @see GlideRequestOptions#noAnimation() */
    @CheckResult
    public GlideRequest<TranscodeType> skipDiskCache() {
        // Calls noAnimation on the options.
        if (p() instanceof GlideRequestOptions) {
            b = ((GlideRequestOptions) p()).noAnimation();
        } else {
            b = new GlideRequestOptions().apply(b).noAnimation();
        }

        return this;
    }

    /** @see GlideRequestOptions#circleCrop() */
    @CheckResult
    public GlideRequest<TranscodeType> onlyRetrieveFromCache() {
        // Calls circleCrop on the options.
        if (p() instanceof GlideRequestOptions) {
            b = ((GlideRequestOptions) p()).circleCrop();
        } else {
            b = new GlideRequestOptions().apply(b).circleCrop();
        }

        return this;
    }

    /** @see GlideRequestOptions#optionalCenterCrop() */
    @CheckResult
    public GlideRequest<TranscodeType> autoClone() {
        // Calls optionalCenterCrop on the options.
        if (p() instanceof GlideRequestOptions) {
            b = ((GlideRequestOptions) p()).optionalCenterCrop();
        } else {
            b = new GlideRequestOptions().apply(b).optionalCenterCrop();
        }

        return this;
    }

    /** @see GlideRequestOptions#lock() */
    @CheckResult
    public GlideRequest<TranscodeType> optionalCenterCrop() {
        // Calls lock on the options.
        if (p() instanceof GlideRequestOptions) {
            b = ((GlideRequestOptions) p()).lock();
        } else {
            b = new GlideRequestOptions().apply(b).lock();
        }

        return this;
    }

    /** @see GlideRequestOptions#autoClone() */
    @CheckResult
    public GlideRequest<TranscodeType> optionalFitCenter() {
        // Calls autoClone on the options.
        if (p() instanceof GlideRequestOptions) {
            b = ((GlideRequestOptions) p()).autoClone();
        } else {
            b = new GlideRequestOptions().apply(b).autoClone();
        }

        return this;
    }

    /** @see GlideRequestOptions#transform(Transformation) */
    @CheckResult
    public GlideRequest<TranscodeType> transform(@NonNull Transformation<Bitmap> transformation) {
        if (p() instanceof GlideRequestOptions) {
            b = ((GlideRequestOptions) p()).transform(transformation);
        } else {
            b = new GlideRequestOptions().apply(b).transform(transformation);
        }

        return this;
    }

    /** @see GlideRequestOptions#transforms(Transformation...) */
    @CheckResult
    public GlideRequest<TranscodeType> transform(@NonNull Transformation<Bitmap>... transformations) {
        // An empty call passes a zero-length array straight to transforms, and nothing here checks
        // for it. The generic varargs array is not marked safe, so callers may see an unchecked
        // warning.
        if (p() instanceof GlideRequestOptions) {
            b = ((GlideRequestOptions) p()).transforms(transformations);
        } else {
            b = new GlideRequestOptions().apply(b).transforms(transformations);
        }

        return this;
    }

    /** @see GlideRequestOptions#optionalTransform(Transformation) */
    @CheckResult
    public GlideRequest<TranscodeType> transformOptional(@NonNull Transformation<Bitmap> transformation) {
        if (p() instanceof GlideRequestOptions) {
            b = ((GlideRequestOptions) p()).optionalTransform(transformation);
        } else {
            b = new GlideRequestOptions().apply(b).optionalTransform(transformation);
        }

        return this;
    }

    /** @see GlideRequestOptions#addTransform(Class, Transformation) */
    @CheckResult
    public <T> GlideRequest<TranscodeType> transform(@NonNull Class<T> resourceClass, @NonNull Transformation<T> transformation) {
        // T ties the resource class to the transformation type. A Transformation<Bitmap> therefore
        // needs Bitmap.class.
        if (p() instanceof GlideRequestOptions) {
            b = ((GlideRequestOptions) p()).addTransform(resourceClass, transformation);
        } else {
            b = new GlideRequestOptions().apply(b).addTransform(resourceClass, transformation);
        }

        return this;
    }

    /** @see GlideRequestOptions#setTransform(Class, Transformation) */
    @CheckResult
    public <T> GlideRequest<TranscodeType> transformOptional(@NonNull Class<T> resourceClass, @NonNull Transformation<T> transformation) {
        // Same typing as the transform overload above, but the options call used is setTransform.
        if (p() instanceof GlideRequestOptions) {
            b = ((GlideRequestOptions) p()).setTransform(resourceClass, transformation);
        } else {
            b = new GlideRequestOptions().apply(b).setTransform(resourceClass, transformation);
        }

        return this;
    }

    /** @see RequestBuilder#c(float) */
    @CheckResult
    public GlideRequest<TranscodeType> thumbnail(float sizeMultiplier) {
        // The cast checks only the GlideRequest class at run time, not TranscodeType. If the base
        // call returned another builder type, this would throw ClassCastException.
        return (GlideRequest<TranscodeType>) super.c(sizeMultiplier);
    }

    /** @see RequestBuilder#b(BaseRequestOptions) */
    @CheckResult
    public GlideRequest<TranscodeType> applyDefault(@NonNull BaseRequestOptions baseRequestOptions) {
        return (GlideRequest<TranscodeType>) super.b(baseRequestOptions);
    }

    /** @see RequestBuilder#b(TransitionOptions) */
    @CheckResult
    public GlideRequest<TranscodeType> transition(
            @NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        // asFile relies on this returning a GlideRequest so its result can be cast to
        // GlideRequest<File>.
        return (GlideRequest<TranscodeType>) super.b(transitionOptions);
    }

    /** @see RequestBuilder#b(RequestListener) */
    @CheckResult
    public GlideRequest<TranscodeType> listener(
            @Nullable RequestListener<TranscodeType> requestListener) {
        return (GlideRequest<TranscodeType>) super.b(requestListener);
    }

    /** @see RequestBuilder#d(RequestBuilder) */
    public GlideRequest<TranscodeType> thumbnail(
            @Nullable RequestBuilder<TranscodeType> thumbnailRequest) {
        return (GlideRequest<TranscodeType>) super.d(thumbnailRequest);
    }

    /** @see RequestBuilder#c(RequestBuilder) */
    @CheckResult
    public GlideRequest<TranscodeType> thumbnailOf(
            @Nullable RequestBuilder<TranscodeType> thumbnailRequest) {
        return (GlideRequest<TranscodeType>) super.c(thumbnailRequest);
    }

    /** @see RequestBuilder#b(RequestBuilder[]) */
    @SafeVarargs
    @CheckResult
    public final GlideRequest<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType>... thumbnails) {
        // @SafeVarargs is only allowed on methods that cannot be overridden, so this method has to
        // stay final.
        return (GlideRequest<TranscodeType>) super.b(thumbnails);
    }

    /** @see RequestBuilder#b(Object) */
    @CheckResult
    public GlideRequest<TranscodeType> load(@Nullable Object model) {
        // A model whose declared type is Object always lands here, even when it holds a String or
        // Uri, because Java picks the overload from the static type.
        return (GlideRequest<TranscodeType>) super.b(model);
    }

    /** @see RequestBuilder#b(Bitmap) */
    @CheckResult
    public GlideRequest<TranscodeType> load(@Nullable Bitmap bitmap) {
        return (GlideRequest<TranscodeType>) super.b(bitmap);
    }

    /** @see RequestBuilder#e(Drawable) */
    @CheckResult
    public GlideRequest<TranscodeType> load(@Nullable Drawable drawable) {
        return (GlideRequest<TranscodeType>) super.e(drawable);
    }

    /** @see RequestBuilder#b(String) */
    @CheckResult
    public GlideRequest<TranscodeType> load(@Nullable String string) {
        return (GlideRequest<TranscodeType>) super.b(string);
    }

    /** @see RequestBuilder#b(Uri) */
    @CheckResult
    public GlideRequest<TranscodeType> load(@Nullable Uri uri) {
        return (GlideRequest<TranscodeType>) super.b(uri);
    }

    /** @see RequestBuilder#b(File) */
    @CheckResult
    public GlideRequest<TranscodeType> load(@Nullable File file) {
        return (GlideRequest<TranscodeType>) super.b(file);
    }

    /** @see RequestBuilder#b(Integer) */
    @CheckResult
    public GlideRequest<TranscodeType> load(@RawRes @DrawableRes @Nullable Integer resourceId) {
        // No unboxing happens on this path, so a null Integer reaches the base call as null.
        return (GlideRequest<TranscodeType>) super.b(resourceId);
    }

    /** @see RequestBuilder#b(URL) */
    @CheckResult
    @Deprecated
    public GlideRequest<TranscodeType> load(@Nullable URL url) {
        return (GlideRequest<TranscodeType>) super.b(url);
    }

    /** @see RequestBuilder#b(byte[]) */
    @CheckResult
    public GlideRequest<TranscodeType> load(@Nullable byte[] model) {
        // A byte[] argument picks this overload rather than load(Object), since the array type is
        // more specific.
        return (GlideRequest<TranscodeType>) super.b(model);
    }

    /** @see RequestBuilder#o() */
    @CheckResult
    public GlideRequest<TranscodeType> cloneRequest() {
        return (GlideRequest<TranscodeType>) super.o();
    }

    // Overrides of the base builder's methods that delegate to the typed methods above.

    @Override
    @CheckResult
    public Object clone() throws CloneNotSupportedException {
        // Goes through cloneRequest so the copy comes back as a typed builder. The checked
        // exception is declared only to fit the clone signature; cloneRequest declares none, so
        // this body cannot throw it.
        return this.cloneRequest();
    }

    // Each override from here on routes a base-type call to its typed method above. The typed
    // methods call super, never this, which is what stops the pair from calling each other
    // forever. Swapping super for this in a typed method would recurse until StackOverflowError.
    @Override
    @CheckResult
    public RequestBuilder o() {
        return this.cloneRequest();
    }

    // Routes through thumbnail(float), which calls super.c(float) and never this.c(float).
    @Override
    @CheckResult
    public RequestBuilder c(float f) {
        return this.thumbnail(f);
    }

    // Unlike its neighbours this override has no @CheckResult, so a discarded result is not
    // flagged by lint.
    @Override
    public RequestBuilder d(@Nullable RequestBuilder thumbnailRequest) {
        return this.thumbnail(thumbnailRequest);
    }

    // The protected hook now returns the builder from asFile, so the base class's File request is
    // a GlideRequest.
    @Override
    @CheckResult
    protected RequestBuilder n() {
        return this.asFile();
    }

    @Override
    @CheckResult
    public RequestBuilder c(@Nullable RequestBuilder thumbnailRequest) {
        return this.thumbnailOf(thumbnailRequest);
    }

    // The raw array is handed to the final varargs thumbnail, which calls super.b with the same
    // array.
    @Override
    @CheckResult
    public RequestBuilder b(@Nullable RequestBuilder[] thumbnails) {
        return this.thumbnail(thumbnails);
    }

    @Override
    @CheckResult
    public RequestBuilder b(@NonNull TransitionOptions transitionOptions) {
        return this.transition(transitionOptions);
    }

    @Override
    @CheckResult
    public RequestBuilder b(@Nullable RequestListener requestListener) {
        return this.listener(requestListener);
    }

    @Override
    @CheckResult
    public RequestBuilder b(@NonNull BaseRequestOptions baseRequestOptions) {
        return this.applyDefault(baseRequestOptions);
    }

    @Override
    @CheckResult
    public RequestBuilder e(@Nullable Drawable drawable) {
        return this.load(drawable);
    }

    @Override
    @CheckResult
    public RequestBuilder b(@Nullable Bitmap bitmap) {
        return this.load(bitmap);
    }

    @Override
    @CheckResult
    public RequestBuilder b(@Nullable String string) {
        return this.load(string);
    }

    @Override
    @CheckResult
    public RequestBuilder b(@Nullable Uri uri) {
        return this.load(uri);
    }

    @Override
    @CheckResult
    public RequestBuilder b(@Nullable File file) {
        return this.load(file);
    }

    @Override
    @CheckResult
    public RequestBuilder b(@RawRes @DrawableRes @Nullable Integer resourceId) {
        return this.load(resourceId);
    }

    @Override
    @Deprecated
    @CheckResult
    public RequestBuilder b(@Nullable URL url) {
        return this.load(url);
    }

    @Override
    @CheckResult
    public RequestBuilder b(@Nullable byte[] model) {
        return this.load(model);
    }

    @Override
    @CheckResult
    public RequestBuilder b(@Nullable Object model) {
        return this.load(model);
    }

    // Declared to return Object, so a caller that goes through this method gets the GlideRequest
    // back only after a cast.
    @Override
    @CheckResult
    public Object f(@Nullable Drawable drawable) {
        return this.load(drawable);
    }

    @Override
    @CheckResult
    public Object c(@Nullable Bitmap bitmap) {
        return this.load(bitmap);
    }

    @Override
    @CheckResult
    public Object c(@Nullable String string) {
        return this.load(string);
    }

    @Override
    @CheckResult
    public Object c(@Nullable Uri uri) {
        return this.load(uri);
    }

    @Override
    @CheckResult
    public Object c(@Nullable File file) {
        return this.load(file);
    }

    @Override
    @CheckResult
    public Object c(@RawRes @DrawableRes @Nullable Integer resourceId) {
        return this.load(resourceId);
    }

    @Override
    @Deprecated
    @CheckResult
    public Object c(@Nullable URL url) {
        return this.load(url);
    }

    @Override
    @CheckResult
    public Object c(@Nullable byte[] model) {
        return this.load(model);
    }

    // A model of declared type Object goes to load(Object) here, the same as through the b(Object)
    // override.
    @Override
    @CheckResult
    public Object c(@Nullable Object model) {
        return this.load(model);
    }
}
