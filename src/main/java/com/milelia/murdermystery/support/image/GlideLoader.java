/*
 * Wraps Glide image loading behind a fluent Request holder. Callers fill a Request through its
 * chained setters and finish with a submit method, which hands the Request to a static routine.
 * The loading routines start Glide from request.context, disallowing hardware bitmaps on Android O
 * and later, then attach a listener, apply RequestOptions and load into request.imageView.
 * applyOptions is the shared step for decode format, animation, size override and error or
 * placeholder drawables, and the transformed path adds center cropping and a corner transformation
 * on top. A disk-cache clearing helper and a URL size parser sit alongside.
 */
package com.milelia.murdermystery.support.image;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Glide封装，解码格式使用{@link DecodeFormat#PREFER_RGB_565}
 */

public class GlideLoader {

    /**
     * Used by submitTransformed. Request.listener is ignored here and an EmptyRequestListener is always
     * attached. Any exception is swallowed, so a failed setup never reaches into() and reports
     * nothing.
     */
    public static void loadTransformedRequest(Request request) {
        try {
            RequestBuilder manger;
            // From Android O on, disallowHardwareConfig is applied as a default option so decoded
            // bitmaps are not hardware bitmaps; older SDK levels keep Glide's defaults. The same
            // split is repeated in every loading routine below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                RequestOptions options = new RequestOptions();
                options = options.disallowHardwareConfig();
                manger = Glide.with(request.context).applyDefaultRequestOptions(options).load(request.url);
            } else {
                manger = Glide.with(request.context).load(request.url);
            }
            manger.listener(new EmptyRequestListener());
            // buildTransformOptions carries the applyOptions settings plus center crop and the
            // corner transformation chosen from request.cornerRadius.
            manger.apply(buildTransformOptions(request));
            manger.into(request.imageView);
        } catch (Exception e) {
        }
    }

    /**
     * 仅限向ImageView中写入ImageUri！
     */
    private static void loadUriRequest(Request request) {
        try {
            RequestBuilder manger;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                RequestOptions options = new RequestOptions();
                options = options.disallowHardwareConfig();
                manger = Glide.with(request.context).applyDefaultRequestOptions(options).load(request.uri);
            } else {
                manger = Glide.with(request.context).load(request.uri);
            }
            // A caller's listener receives the load callbacks in place of EmptyRequestListener;
            // only this routine and loadUrlRequest read request.listener.
            if (request.listener != null) {
                manger.listener(request.listener);
            } else {
                manger.listener(new EmptyRequestListener());
            }
            manger.load(request.uri);
            manger.apply(buildOptions(request));
            manger.into(request.imageView);
        } catch (Exception e) {
        }
    }

    /**
     * Same steps as loadUriRequest with request.url as the model. Any exception while building or
     * starting the request is caught and dropped, so the caller gets no signal and the view is
     * left to whatever Glide had already set.
     */
    public static void loadUrlRequest(Request request) {
        try {
            RequestBuilder manger;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                RequestOptions options = new RequestOptions();
                options = options.disallowHardwareConfig();
                manger = Glide.with(request.context).applyDefaultRequestOptions(options).load(request.url);
            } else {
                manger = Glide.with(request.context).load(request.url);
            }
            if (request.listener != null) {
                manger.listener(request.listener);
            } else {
                manger.listener(new EmptyRequestListener());
            }
            manger.load(request.url);
            manger.apply(buildOptions(request));
            manger.into(request.imageView);
        } catch (Exception e) {
        }
    }

    /**
     * Accepts the Request and makes no Glide call, so no image is loaded for a Request submitted
     * through submitNoOp.
     */
    private static void noOp(Request request){
        //do nothing
    }

    /**
     * request.context must be an Activity because it is cast before the alive check; another
     * Context type throws ClassCastException here, outside any try. Unlike the other routines,
     * this one ignores the listener, size, drawable and animation fields and skips the memory
     * cache.
     */
    public static void loadWhenAlive(Request request) {
        if (isActivityAlive((Activity) request.context)) {
            RequestBuilder manger;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                RequestOptions options = new RequestOptions();
                options = options.disallowHardwareConfig();
                manger = Glide.with(request.context).applyDefaultRequestOptions(options).load(request.url);
            } else {
                manger = Glide.with(request.context).load(request.url);
            }
            manger.listener(new EmptyRequestListener());
            manger.load(request.url);
            manger.apply(buildNoMemoryCacheOptions());
            manger.into(request.imageView);
        }
    }

    /**
     * Glide requires clearDiskCache off the main thread, so on the main looper the clear runs on a
     * new thread and true is returned before it finishes; on any other thread it runs inline.
     * false comes back only when an exception is thrown on the calling thread, and a failure
     * inside the spawned thread is not reported.
     */
    public static boolean clearDiskCache(final Context context) {
        try {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Glide.get(context).clearDiskCache();
                    }
                }).start();
            } else {
                Glide.get(context).clearDiskCache();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private static RequestOptions buildOptions(Request request) {
        RequestOptions options = new RequestOptions();
        applyOptions(options, request);
        return options;
    }

    /**
     * Only RGB_565 decoding and skipping the memory cache are set, so each load is served from the
     * disk cache or the source rather than from memory.
     */
    private static RequestOptions buildNoMemoryCacheOptions() {
        RequestOptions options = new RequestOptions();
        options.format(DecodeFormat.PREFER_RGB_565);
        options.skipMemoryCache(true);
        return options;
    }

    private static RequestOptions buildTransformOptions(Request request) {
        RequestOptions options = new RequestOptions();
        applyOptions(options, request);
        // centerCrop alone is what remains when the radius is zero or negative. transform()
        // replaces it, so CenterCrop is repeated as the first step of each MultiTransformation;
        // for example, a radius of 12 gives a center crop followed by RoundedCorners(12).
        options.centerCrop();
        // 1000 is the default from Request; any other positive value is passed to RoundedCorners,
        // and a non-positive value keeps only the center crop.
        if (request.cornerRadius == 1000) {
            options.transform(new MultiTransformation<Bitmap>(new CenterCrop(), new DefaultTransformation()));
        } else if (request.cornerRadius > 0) {
            options.transform(new MultiTransformation<Bitmap>(new CenterCrop(), new RoundedCorners(request.cornerRadius)));
        }
        return options;
    }

    /**
     * The size override needs both dimensions non-zero: width 300 with height 0 sets no override
     * and the size is left to Glide. A zero resource id means no error or placeholder drawable,
     * and since skipAnimation defaults to true, dontAnimate is applied unless a caller passes
     * false.
     */
    private static void applyOptions(RequestOptions options, Request request) {
        options.format(DecodeFormat.PREFER_RGB_565);
        if (request.skipAnimation) {
            options.dontAnimate();
        }
        if (request.width != 0 && request.height != 0) {
            options.override(request.width, request.height);
        }
        if (request.errorRes != 0) {
            options.error(request.errorRes);
        }
        if (request.placeholderRes != 0) {
            options.placeholder(request.placeholderRes);
        }
    }

    /**
     * Context交由调用者包装成Activity
     */
    private static boolean isActivityAlive(Activity activity) {
        // Activity.isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so below that level only
        // the null and isFinishing checks decide.
        return activity != null
                && !activity.isFinishing()
                && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed());
    }

    /**
     * Mutable request description with a private constructor, so instances come only from
     * with(context). Setters return this for chaining, and the submit method chosen decides which
     * fields are read: submitUrl and submitTransformed read url, submitUri reads uri.
     */
    public static class Request {

        /**
         * Drawable resource ids; 0 means unset, and applyOptions then skips the matching
         * placeholder or error call.
         */
        int placeholderRes;
        int errorRes;
        String url;
        Uri uri;
        int maxSize;
        public byte[] bytes;
        File cacheFile;
        /**
         * Read only by submitUri and submitUrl; submitTransformed always attaches
         * EmptyRequestListener instead.
         */
        RequestListener listener;
        /**
         * 0 means unset; both must be non-zero for applyOptions to override the size.
         */
        int width;
        int height;
        int cornerRadius = 1000;// 1000 selects the default transformation
        boolean skipAnimation = true;
        ImageView imageView;
        Context context;
        Target target;

        private Request(Context context) {
            this.context = context;
        }

        public static Request with(Context context) {
            return new Request(context);
        }

        public Request setUrl(String url) {
            this.url = url;
            return this;
        }

        public Request setUri(Uri uri) {
            this.uri = uri;
            return this;
        }

        public Request setMaxSize(int maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        public Request setBytes(byte[] bytes) {
            this.bytes = bytes;
            return this;
        }

        public Request setListener(RequestListener listener) {
            this.listener = listener;
            return this;
        }

        public Request setPlaceholder(int placeholderRes) {
            this.placeholderRes = placeholderRes;
            return this;
        }

        public Request setError(int errorRes) {
            this.errorRes = errorRes;
            return this;
        }

        public Request setWidth(int width) {
            this.width = width;
            return this;
        }

        public Request setHeight(int height) {
            this.height = height;
            return this;
        }

        public Request setCornerRadius(int radius) {
            this.cornerRadius = radius;
            return this;
        }

        public Request setSkipAnimation(boolean val) {
            this.skipAnimation = val;
            return this;
        }

        public Request setTarget(Target target) {
            this.target = target;
            return this;
        }

        public Request setImageView(ImageView imageView) {
            this.imageView = imageView;
            return this;
        }

        public void submitNoOp(){
            noOp(this);
        }

        public void submitUri(){
            loadUriRequest(this);
        }

        public void submitUrl(){
            loadUrlRequest(this);
        }

        public void submitTransformed(){
            GlideLoader.loadTransformedRequest(this);
        }

        /**
         * Pattern _(\d)+ matches an underscore followed by a digit run, and the first two matches,
         * minus the underscore, fill size[0] and size[1]. For example, "pic_640_480.jpg" gives
         * {640, 480}, a single match leaves size[1] at 0, and a null or empty url gives {0, 0}. A
         * digit run too large for int makes Integer.valueOf throw NumberFormatException out of
         * this method.
         */
        public static int[] parseSizeFromUrl(String url) {
            int[] size = new int[2];
            if (!TextUtils.isEmpty(url)) {
                String regx = "_(\\d)+";
                Pattern pattern = Pattern.compile(regx);
                Matcher matcher = pattern.matcher(url);
                if (matcher.find()) {
                    String temp = matcher.group();
                    size[0] = Integer.valueOf(temp.substring(1, temp.length()));
                }
                if (matcher.find()) {
                    String temp = matcher.group();
                    size[1] = Integer.valueOf(temp.substring(1, temp.length()));
                }
            }
            return size;
        }

    }

    /**
     * Both callbacks return false, which leaves Glide to set the loaded resource or the error
     * drawable on the target just as it does with no listener.
     */
    public static class EmptyRequestListener implements RequestListener {

        @Override
        public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
            return false;
        }

        @Override
        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
            return false;
        }
    }

}
