/*
 * Static entry points that load images into ImageViews with fixed default drawables. Most methods
 * that do their own work fill a GlideLoader.Request and choose a submit path: submitUrl for plain
 * URL loads with placeholder, error, size and animation settings, submitTransformed for
 * center-cropped images with a corner transformation, and submitUri for Uri models. loadResource
 * calls Glide directly for drawable ids. The methods at the end forward their arguments unchanged
 * to earlier ones.
 */
package com.milelia.murdermystery.support.image;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.RequestOptions;
import com.milelia.murdermystery.support.R;

public class ImageLoader {
    /**
     * Bypasses GlideLoader, so no placeholder, error drawable, RGB_565 format or listener is
     * applied and exceptions are not caught; the SDK split matches the one in GlideLoader.
     */
    public static void loadResource(final Context context, int id,
                                    final ImageView imageView) {
        RequestOptions options;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            options = new RequestOptions();
            options = options.disallowHardwareConfig();
           Glide.with(context).applyDefaultRequestOptions(options).load(id).into(imageView);
        } else {
            Glide.with(context).load(id).into(imageView);
        }

    }

    /**
     * Goes through loadUriRequest, which reads request.uri; width and height stay 0, so no size
     * override is applied.
     */
    public static void loadUri(final Context context, Uri uri,
                               final ImageView imageView) {

        GlideLoader.Request.with(context).setUri(uri)
                .setPlaceholder(R.drawable.ic_img_default)
                .setError(R.drawable.ic_img_default)
                .setImageView(imageView).submitUri();
    }

    /**
     * Differs from loadUrl only in the animation flag: loadUrl keeps the Request default of true,
     * which applies dontAnimate, while here the caller chooses.
     */
    public static void loadUrlCached(final Context context, String url,
                                     final ImageView imageView, boolean disableAnimation) {
        GlideLoader.Request.with(context).setUrl(url)
                .setPlaceholder(R.drawable.ic_img_default)
                .setError(R.drawable.ic_img_default)
                .setSkipAnimation(disableAnimation)
                .setImageView(imageView).submitUrl();
    }

    /**
     * applyOptions overrides the size only when both dimensions are non-zero, so with height left
     * at 0 this load runs with no size override.
     */
    public static void loadUrlWithWidth(final Context context, String url,
                                        final ImageView imageView, int width, boolean disableAnimation) {
        GlideLoader.Request.with(context).setUrl(url)
                .setPlaceholder(R.drawable.ic_img_default)
                .setError(R.drawable.ic_img_default)
                .setWidth(width)
                .setSkipAnimation(disableAnimation)
                .setImageView(imageView).submitUrl();
    }

    /**
     * As in loadUrlWithWidth, only one dimension is set, so width stays 0 and no size override is
     * applied.
     */
    public static void loadUrlWithHeight(final Context context, String url,
                                         final ImageView imageView, int height, boolean disableAnimation) {
        GlideLoader.Request.with(context).setUrl(url)
                .setPlaceholder(R.drawable.ic_img_default)
                .setError(R.drawable.ic_img_default)
                .setHeight(height)
                .setSkipAnimation(disableAnimation)
                .setImageView(imageView).submitUrl();
    }

    public static void loadUrl(final Context context, String url, final ImageView imageView) {

        GlideLoader.Request.with(context).setUrl(url)
                .setPlaceholder(R.drawable.ic_img_default)
                .setError(R.drawable.ic_img_default)
                .setImageView(imageView).submitUrl();
    }

    public static void loadUrlWithListener( final Context context, String url, boolean disableAnimation, Target listener) {

        GlideLoader.Request.with(context)
                .setTarget(listener)
                .setSkipAnimation(disableAnimation)
                .setUrl(url)
                .setPlaceholder(R.drawable.ic_img_default)
                .setError(R.drawable.ic_img_default)
                .submitNoOp();
    }

    /**
     * The same id serves as placeholder and error drawable; passing 0 sets neither.
     */
    public static void loadUrlWithPlaceholder(final Context context, String url,
                                              final ImageView imageView, int placeHolder) {
        GlideLoader.Request.with(context).setUrl(url)
                .setPlaceholder(placeHolder)
                .setError(placeHolder)
                .setImageView(imageView).submitUrl();
    }

    public static void loadAvatar(final Context context, String url,
                                  final ImageView imageView) {
        // submitTransformed goes through loadTransformedRequest, which adds a transformation; the untouched radius
        // of 1000 selects DefaultTransformation.
        GlideLoader.Request.with(context).setUrl(url)
                .setPlaceholder(R.drawable.shape_game_type_bg)
                .setError(R.drawable.ic_default_head)
                .setImageView(imageView).submitTransformed();
    }

    /**
     * No placeholder is set here. A radius of 1000 selects DefaultTransformation rather than
     * RoundedCorners, and a radius of zero or less leaves only the center crop.
     */
    public static void loadRectUrl(final Context context, String url,
                                   final ImageView imageView, final int radius) {

        GlideLoader.Request.with(context).setUrl(url).setError(R.drawable.ic_rect_img_default)
                .setCornerRadius(radius)
                .setImageView(imageView).submitTransformed();
    }

    public static void loadRectUrlWithRadius(final Context context, String url,
                                             final ImageView imageView, final int radius, boolean disableAnimation) {

        GlideLoader.Request.with(context).setUrl(url)
                .setPlaceholder(R.drawable.ic_rect_img_default)
                .setError(R.drawable.ic_rect_img_default)
                .setCornerRadius(radius)
                .setSkipAnimation(disableAnimation)
                .setImageView(imageView).submitTransformed();
    }

    /**
     * A null or empty url sets defaultImg on the view directly and starts no Glide request, so
     * imageView must be non-null on that path. Otherwise defaultImg also serves as placeholder and
     * error drawable, and a radius of 8, for example, gives center crop plus RoundedCorners(8).
     */
    public static void loadUrlOrDefault(final Context context, String url,
                                        final ImageView imageView, final int radius, final int defaultImg) {

        if (TextUtils.isEmpty(url)) {
            imageView.setImageResource(defaultImg);
            return;
        }

        GlideLoader.Request.with(context).setUrl(url)
                .setPlaceholder(defaultImg)
                .setError(defaultImg)
                .setCornerRadius(radius)
                .setImageView(imageView).submitTransformed();
    }

    /**
     * Size override applies only if both width and height are non-zero; cornerRadius follows the
     * same 1000, positive and non-positive cases as buildTransformOptions.
     */
    public static void loadUrlWithSizeAndRadius(final Context context, String url, final ImageView imageView,
                                                int width, int height, int cornerRadius) {
        GlideLoader.Request.with(context).setUrl(url)
                .setPlaceholder(R.drawable.ic_img_default)
                .setError(R.drawable.ic_img_default)
                .setWidth(width)
                .setHeight(height)
                .setCornerRadius(cornerRadius)
                .setImageView(imageView).submitTransformed();
    }

    /**
     * Plain URL path with no crop or corner transformation; the size override needs both
     * dimensions non-zero.
     */
    public static void loadUrlWithSize(final Context context, String url, final ImageView imageView,
                                       int width, int height) {
        GlideLoader.Request.with(context).setUrl(url)
                .setPlaceholder(R.drawable.ic_img_default)
                .setError(R.drawable.ic_img_default)
                .setWidth(width)
                .setHeight(height)
                .setImageView(imageView).submitUrl();
    }

    /**
     * cornerRadius is never set, so the Request default of 1000 selects DefaultTransformation
     * after the center crop.
     */
    public static void loadRectUrlWithSize(final Context context, String url, final ImageView imageView,
                                           int width, int height) {
        GlideLoader.Request.with(context).setUrl(url)
                .setPlaceholder(R.drawable.ic_rect_img_default)
                .setError(R.drawable.ic_rect_img_default)
                .setWidth(width)
                .setHeight(height)
                .setImageView(imageView).submitTransformed();
    }

    /**
     * From here on every method only forwards to an earlier one, so its behavior, including
     * default drawables and size rules, is that of the target.
     */
    public static void load(final Context context, String url, final ImageView imageView) {
        loadUrl(context, url, imageView);
    }

    public static void loadImage(final Context context, String url, final ImageView imageView) {
        loadUrl(context, url, imageView);
    }

    public static void loadImage(final Context context, String url, final ImageView imageView, int width, int height) {
        loadUrlWithSize(context, url, imageView, width, height);
    }

    public static void loadImageWithPlaceholder(final Context context, String url,
                                                final ImageView imageView, int placeHolder) {
        loadUrlWithPlaceholder(context, url, imageView, placeHolder);
    }

    /**
     * Argument order is radius then placeHolder, matching loadUrlOrDefault, so an empty url shows
     * placeHolder at once.
     */
    public static void loadImageWithPlaceholder(final Context context, String url, final ImageView imageView,
                                                int radius, int placeHolder) {
        loadUrlOrDefault(context, url, imageView, radius, placeHolder);
    }

    public static void loadRoundImage(final Context context, String url, final ImageView imageView, int radius) {
        loadRectUrl(context, url, imageView, radius);
    }

    public static void loadRounded(final Context context, String url, final ImageView imageView,
                                   int radius, boolean disableAnimation) {
        loadRectUrlWithRadius(context, url, imageView, radius, disableAnimation);
    }

    /**
     * Same call as the five-argument loadImageWithPlaceholder, with the default drawable as the
     * last argument.
     */
    public static void display(final Context context, String url, final ImageView imageView,
                               int radius, int defaultImg) {
        loadUrlOrDefault(context, url, imageView, radius, defaultImg);
    }

}
