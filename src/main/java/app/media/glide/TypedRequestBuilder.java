/*
 * Extends Glide's RequestBuilder so that each chained option or load call returns
 * TypedRequestBuilder instead of the base type, so later chained calls stay on this class. Each
 * override forwards its arguments unchanged to the superclass and casts the result back. The casts
 * are unchecked, so at runtime only the raw class is tested. They succeed only while the
 * superclass returns this builder or a copy with the same runtime class. No fields are added; the
 * model, options and listeners all live in the superclass, and getDownloadOnlyRequest is the one
 * method that builds a new builder, with File as its result type.
 */
package app.media.glide;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.IntRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RawRes;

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
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;
import java.net.URL;

/**
 * TranscodeType is the resource type the request finally delivers, and it fixes which transitions,
 * listeners, thumbnail requests and error requests can be attached.
 */
public class TypedRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    /**
     * Takes exactly the superclass constructor's arguments and forwards them, so a builder made
     * here starts configured just as a plain RequestBuilder would.
     */
    public TypedRequestBuilder(
            @NonNull Glide glide,
            @NonNull RequestManager requestManager,
            @NonNull Class<TranscodeType> transcodeClass,
            @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    /**
     * Builds a builder for a possibly different result class from an existing builder;
     * getDownloadOnlyRequest uses it to turn this request into a File request.
     */
    public TypedRequestBuilder(
            @NonNull Class<TranscodeType> transcodeClass,
            @NonNull RequestBuilder<?> other) {
        super(transcodeClass, other);
    }

    @NonNull
    @Override
    @CheckResult
    public TypedRequestBuilder<TranscodeType> transition(@NonNull TransitionOptions<?, ? super TranscodeType> transitionOptions) {
        return (TypedRequestBuilder<TranscodeType>) super.transition(transitionOptions);
    }

    @NonNull
    @Override
    @CheckResult
    public TypedRequestBuilder<TranscodeType> timeout(@IntRange(from = 0) int timeoutMillis) {
        // The non-negative range is a lint annotation only; no check happens here, so any value
        // reaches the superclass as given.
        return (TypedRequestBuilder<TranscodeType>) super.timeout(timeoutMillis);
    }

    @NonNull
    @Override
    @CheckResult
    public <Y> TypedRequestBuilder<TranscodeType> transform(@NonNull Class<Y> transcodeClass, @NonNull Transformation<Y> transformation) {
        // Registers the transformation for the decoded resource class Y alone; Y is independent of
        // TranscodeType, unlike the Bitmap-only overloads further down.
        return (TypedRequestBuilder<TranscodeType>) super.transform(transcodeClass, transformation);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> circleCrop() {
        return (TypedRequestBuilder<TranscodeType>) super.circleCrop();
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> useAnimationPool(boolean useAnimationPool) {
        return (TypedRequestBuilder<TranscodeType>) super.useAnimationPool(useAnimationPool);
    }

    @NonNull
    @CheckResult
    @Override
    @SafeVarargs
    public final TypedRequestBuilder<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType>... thumbnails) {
        return (TypedRequestBuilder<TranscodeType>) super.thumbnail(thumbnails);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> fallback(@Nullable Drawable drawable) {
        return (TypedRequestBuilder<TranscodeType>) super.fallback(drawable);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> skipMemoryCache(boolean skipMemoryCache) {
        return (TypedRequestBuilder<TranscodeType>) super.skipMemoryCache(skipMemoryCache);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> useUnlimitedSourceGeneratorsPool(boolean useUnlimitedSourceGeneratorsPool) {
        return (TypedRequestBuilder<TranscodeType>) super.useUnlimitedSourceGeneratorsPool(useUnlimitedSourceGeneratorsPool);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> load(@Nullable Drawable drawable) {
        return (TypedRequestBuilder<TranscodeType>) super.load(drawable);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (TypedRequestBuilder<TranscodeType>) super.diskCacheStrategy(strategy);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> load(@Nullable File file) {
        return (TypedRequestBuilder<TranscodeType>) super.load(file);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<File> getDownloadOnlyRequest() {
        // Creates a second builder with File as its result class through the copying constructor,
        // then applies Glide's download-only options to it; because apply is overridden below, the
        // result is already a TypedRequestBuilder of File and needs no cast.
        return new TypedRequestBuilder<>(File.class, this).apply(RequestBuilder.DOWNLOAD_ONLY_OPTIONS);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> decode(@NonNull Class<?> decodeClass) {
        return (TypedRequestBuilder<TranscodeType>) super.decode(decodeClass);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> theme(@Nullable Resources.Theme theme) {
        return (TypedRequestBuilder<TranscodeType>) super.theme(theme);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> sizeMultiplier(@FloatRange(from = 0, to = 1) float sizeMultiplier) {
        // The multiplier scales the target size, for example 0.5f with a 400 by 300 target asks
        // for 200 by 150; the 0 to 1 range is annotated but not enforced here.
        return (TypedRequestBuilder<TranscodeType>) super.sizeMultiplier(sizeMultiplier);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> transform(@NonNull Transformation<Bitmap>... transformations) {
        // Without @SafeVarargs on this overload, callers passing several generic Transformation
        // values get an unchecked generic array creation warning.
        return (TypedRequestBuilder<TranscodeType>) super.transform(transformations);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> dontAnimate() {
        return (TypedRequestBuilder<TranscodeType>) super.dontAnimate();
    }

    @NonNull
    @Override
    public TypedRequestBuilder<TranscodeType> error(@Nullable RequestBuilder<TranscodeType> errorBuilder) {
        // The error request must deliver the same TranscodeType, so its result can go to the same
        // target when the main load fails.
        return (TypedRequestBuilder<TranscodeType>) super.error(errorBuilder);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> fallback(@DrawableRes int resId) {
        return (TypedRequestBuilder<TranscodeType>) super.fallback(resId);
    }

    @NonNull
    @CheckResult
    @Override
    @Deprecated
    public TypedRequestBuilder<TranscodeType> transforms(@NonNull Transformation<Bitmap>... transformations) {
        // Deprecated like the superclass method, but it still forwards to it so that existing
        // chains keep this return type.
        return (TypedRequestBuilder<TranscodeType>) super.transforms(transformations);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> encodeFormat(@NonNull Bitmap.CompressFormat format) {
        return (TypedRequestBuilder<TranscodeType>) super.encodeFormat(format);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> frame(@IntRange(from = 0) long frameTimeMicros) {
        // The value is in microseconds, so 2000000 selects the frame at two seconds; the
        // non-negative bound is annotated, not checked.
        return (TypedRequestBuilder<TranscodeType>) super.frame(frameTimeMicros);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> override(int size) {
        // A single size asks for a square target, so override(200) behaves like override(200, 200)
        // below.
        return (TypedRequestBuilder<TranscodeType>) super.override(size);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> error(@Nullable Drawable drawable) {
        return (TypedRequestBuilder<TranscodeType>) super.error(drawable);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> load(@Nullable String string) {
        return (TypedRequestBuilder<TranscodeType>) super.load(string);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> override(int width, int height) {
        return (TypedRequestBuilder<TranscodeType>) super.override(width, height);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> onlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
        // When true the request is served only from caches and does not fetch the source.
        return (TypedRequestBuilder<TranscodeType>) super.onlyRetrieveFromCache(onlyRetrieveFromCache);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> thumbnail(@Nullable RequestBuilder<TranscodeType> thumbnailRequest) {
        return (TypedRequestBuilder<TranscodeType>) super.thumbnail(thumbnailRequest);
    }

    @CheckResult
    @Override
    @Deprecated
    public TypedRequestBuilder<TranscodeType> load(@Nullable URL url) {
        return (TypedRequestBuilder<TranscodeType>) super.load(url);
    }

    @NonNull
    @CheckResult
    @Override
    public <Y> TypedRequestBuilder<TranscodeType> optionalTransform(@NonNull Class<Y> transcodeClass, @NonNull Transformation<Y> transformation) {
        return (TypedRequestBuilder<TranscodeType>) super.optionalTransform(transcodeClass, transformation);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> downsample(@NonNull DownsampleStrategy strategy) {
        return (TypedRequestBuilder<TranscodeType>) super.downsample(strategy);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> load(@DrawableRes @Nullable @RawRes Integer resourceId) {
        return (TypedRequestBuilder<TranscodeType>) super.load(resourceId);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> placeholder(@DrawableRes int resId) {
        return (TypedRequestBuilder<TranscodeType>) super.placeholder(resId);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> signature(@NonNull Key signature) {
        return (TypedRequestBuilder<TranscodeType>) super.signature(signature);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> optionalCenterCrop() {
        return (TypedRequestBuilder<TranscodeType>) super.optionalCenterCrop();
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> thumbnail(float sizeMultiplier) {
        // Loads the same model a second time at a fraction of the size as a thumbnail, for example
        // 0.25f gives a quarter; this differs from the overloads above that take whole builders.
        return (TypedRequestBuilder<TranscodeType>) super.thumbnail(sizeMultiplier);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> load(@Nullable byte[] model) {
        return (TypedRequestBuilder<TranscodeType>) super.load(model);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> optionalCircleCrop() {
        return (TypedRequestBuilder<TranscodeType>) super.optionalCircleCrop();
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> load(@Nullable Uri uri) {
        return (TypedRequestBuilder<TranscodeType>) super.load(uri);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> encodeQuality(@IntRange(from = 0, to = 100) int quality) {
        // Compression quality is annotated for 0 to 100, for example 90; values outside are passed
        // on unchanged because this override does no checking.
        return (TypedRequestBuilder<TranscodeType>) super.encodeQuality(quality);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> dontTransform() {
        return (TypedRequestBuilder<TranscodeType>) super.dontTransform();
    }

    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> clone() {
        // Lets one configured builder be copied before two requests diverge; the cast holds
        // because the copy keeps this builder's runtime class.
        return (TypedRequestBuilder<TranscodeType>) super.clone();
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> error(@DrawableRes int resId) {
        return (TypedRequestBuilder<TranscodeType>) super.error(resId);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> listener(@Nullable RequestListener<TranscodeType> requestListener) {
        // Replaces whatever listeners were set earlier, whereas addListener below appends to them;
        // passing null here clears them.
        return (TypedRequestBuilder<TranscodeType>) super.listener(requestListener);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> load(@Nullable Object model) {
        // The most general load overload; which loader handles the model is decided by Glide's
        // registry when the request runs, not by this override.
        return (TypedRequestBuilder<TranscodeType>) super.load(model);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> placeholder(@Nullable Drawable drawable) {
        return (TypedRequestBuilder<TranscodeType>) super.placeholder(drawable);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> priority(@NonNull Priority priority) {
        return (TypedRequestBuilder<TranscodeType>) super.priority(priority);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> transform(@NonNull Transformation<Bitmap> transformation) {
        // Makes the Bitmap transformation required; optionalTransform below applies it only where
        // the resource type supports it instead of failing.
        return (TypedRequestBuilder<TranscodeType>) super.transform(transformation);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> addListener(@Nullable RequestListener<TranscodeType> requestListener) {
        // Appends to the listeners already set, so two calls leave two listeners that both receive
        // the callbacks.
        return (TypedRequestBuilder<TranscodeType>) super.addListener(requestListener);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> disallowHardwareConfig() {
        return (TypedRequestBuilder<TranscodeType>) super.disallowHardwareConfig();
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> centerInside() {
        return (TypedRequestBuilder<TranscodeType>) super.centerInside();
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> fitCenter() {
        return (TypedRequestBuilder<TranscodeType>) super.fitCenter();
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> load(@Nullable Bitmap bitmap) {
        return (TypedRequestBuilder<TranscodeType>) super.load(bitmap);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> centerCrop() {
        // Like centerInside and fitCenter above, this is a shortcut for a fixed Bitmap
        // transformation and replaces earlier transformations.
        return (TypedRequestBuilder<TranscodeType>) super.centerCrop();
    }

    @NonNull
    @CheckResult
    @Override
    public <Y> TypedRequestBuilder<TranscodeType> set(@NonNull Option<Y> option, @NonNull Y value) {
        // The value type must match the option's type Y, so an Option of Integer only takes an
        // Integer.
        return (TypedRequestBuilder<TranscodeType>) super.set(option, value);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> optionalCenterInside() {
        return (TypedRequestBuilder<TranscodeType>) super.optionalCenterInside();
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> optionalFitCenter() {
        // The optional variants, including optionalCenterInside above, skip resource types the
        // transformation cannot handle rather than failing the load.
        return (TypedRequestBuilder<TranscodeType>) super.optionalFitCenter();
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> format(@NonNull DecodeFormat format) {
        // Chooses the decode format, which affects the bitmap configuration used when decoding.
        return (TypedRequestBuilder<TranscodeType>) super.format(format);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> optionalTransform(@NonNull Transformation<Bitmap> transformation) {
        return (TypedRequestBuilder<TranscodeType>) super.optionalTransform(transformation);
    }

    @NonNull
    @CheckResult
    @Override
    public TypedRequestBuilder<TranscodeType> apply(@NonNull BaseRequestOptions<?> options) {
        // Merges the given options into this builder; getDownloadOnlyRequest depends on this
        // override to keep its result typed without a cast.
        return (TypedRequestBuilder<TranscodeType>) super.apply(options);
    }
}
