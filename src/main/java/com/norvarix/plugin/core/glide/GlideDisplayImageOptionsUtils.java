/*
 * Builds Glide RequestOptions presets and wraps the Glide calls that load URIs or files, either
 * into ImageViews or as listener-only requests. Every preset starts from
 * getDefaultDisplayImageOptions, which fixes disk and memory caching and optionally a placeholder.
 * A preset may then add a crop, a corner transform or a size override. The display methods load
 * through the view's context. The load methods use the plugin application context with submit, so
 * results reach callers only through the RequestListener. Most entry points turn an empty URI into
 * an empty string and catch and print any exception instead of throwing it.
 */
package com.norvarix.plugin.core.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.norvarix.plugin.application.PluginApplication;
import com.norvarix.plugin.resource.BitmapUtils;
import com.norvarix.plugin.utils.DisplayUtils;

import java.io.File;

/**
 * 图片加载插件化配置
 */

public final class GlideDisplayImageOptionsUtils {

    /**
     * 默认配置, placeHolder 用作加载中和加载失败的图片
     *
     * @return
     */
    private static RequestOptions getDefaultDisplayImageOptions(Drawable placeHolder) {
        // DATA keeps only the fetched source data on disk, so transforms are reapplied on each
        // decode; the memory cache stays enabled.
        RequestOptions options = RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.DATA)
                .skipMemoryCache(false);
        if (placeHolder != null) {
            // One drawable serves as both the loading placeholder and the error image; with null,
            // neither is set.
            options = options.placeholder(placeHolder)
                    .error(placeHolder);
        }
        return options;
    }

    /**
     * 设置圆角
     *
     * @param cornerRadiusPixels
     * @return
     */
    public static RequestOptions getDisplayImageOptions(Drawable placeHolder, int cornerRadiusPixels) {
        RequestOptions options = getDefaultDisplayImageOptions(placeHolder);
        // Rounds all four corners by cornerRadiusPixels on top of the default options.
        options = options.transform(new GlideRoundedCornersTransform(cornerRadiusPixels, GlideRoundedCornersTransform.CornerType.ALL, false));
        return options;
    }

    /**
     * 设置圆角和圆角的方框位置
     *
     * @param cornerRadiusPixels
     * @param cornerType
     * @return
     */
    public static RequestOptions getDisplayImageOptions(Drawable placeHolder, int cornerRadiusPixels, GlideRoundedCornersTransform.CornerType cornerType) {
        RequestOptions options = getDefaultDisplayImageOptions(placeHolder);
        options = options.transform(new GlideRoundedCornersTransform(cornerRadiusPixels, cornerType, false));
        return options;
    }

    public static RequestOptions getInstance(Drawable placeHolder) {
        RequestOptions options = getDefaultDisplayImageOptions(placeHolder);
        return options;
    }

    /**
     * 选择器默认图片
     *
     * @return
     */

    public static RequestOptions getImageSelectorDefault() {
        // The drawable from getBox becomes the placeholder and error image, with no transform
        // added.
        Drawable drawable = BitmapUtils.getIns().getBox();
        return getDefaultDisplayImageOptions(drawable);
    }

    public static RequestOptions getPictureShot() {
        return getInstance(BitmapUtils.getIns().getBox());
    }


    public static RequestOptions getIconNormalOptions() {
        return getInstance(BitmapUtils.getIns().getBox());
    }

    /**
     * 裁剪为圆形
     *
     * @return
     */
    public static RequestOptions getCircleIcon() {
        // No placeholder is set, and circleCrop cuts the image to a circle.
        RequestOptions options = getDefaultDisplayImageOptions(null);
        options = options.circleCrop();
        return options;
    }

    public static RequestOptions getRoundCorners() {
        RequestOptions options = getDefaultDisplayImageOptions(null);
        // The 7dp radius is converted to pixels for the current display.
        options = options.transform(new GlideRoundedCornersTransform(DisplayUtils.getIns().dip2px(7), GlideRoundedCornersTransform.CornerType.ALL, false));
        return options;
    }

    public static RequestOptions getRoundTopCorners() {
        RequestOptions options = getDefaultDisplayImageOptions(null);
        // Same 7dp radius as getRoundCorners, but only the corners selected by CornerType.TOP are
        // rounded.
        options = options.transform(new GlideRoundedCornersTransform(DisplayUtils.getIns().dip2px(7), GlideRoundedCornersTransform.CornerType.TOP, false));
        return options;
    }

    public static RequestOptions _getRoundCorners() {
        RequestOptions options = getDefaultDisplayImageOptions(null);
        // Uses Glide's own RoundedCorners with a 10dp radius instead of
        // GlideRoundedCornersTransform.
        options = options.transform(new RoundedCorners(DisplayUtils.getIns().dip2px(10)));
        return options;
    }

    public static RequestOptions resetSize(int width, int height) {
        RequestOptions options = getDefaultDisplayImageOptions(null);
        // Makes Glide size the request to width by height instead of measuring the target view.
        options = options.override(width, height);
        return options;
    }

    /**
     * 显示图片，支持gif,支持单张图片
     *
     * @param uri
     * @param imageView
     */
    public static void displayImage(String uri, ImageView imageView) {
        // With null options, displayImage falls back to the icon placeholder defaults.
        displayImage(uri, imageView, null);
    }

    /**
     * 显示图片，支持gif,支持单张图片
     *
     * @param uri
     * @param imageView
     * @param options
     */
    public static void displayImage(String uri, ImageView imageView, RequestOptions options) {
        displayImage(uri, imageView, options, null);
    }

    /**
     * 显示图片，支持gif,支持单张图片
     *
     * @param uri
     * @param imageView
     * @param options
     * @param imageLoadingListener
     */
    public static void displayImage(String uri, ImageView imageView, RequestOptions options, RequestListener<Object> imageLoadingListener) {
        try {
            // Null or empty URIs become an empty string so the contains check below cannot throw
            // on null.
            if (TextUtils.isEmpty(uri)) {
                uri = "";
            }

            RequestManager with = Glide.with(imageView.getContext());
            RequestBuilder builder;
            boolean gifFlag = false;
            // Any URI containing .gif anywhere, including in a query string, is decoded as a GIF;
            // everything else is decoded as a bitmap.
            if (uri.contains(".gif")) {
                gifFlag = true;
                builder = with.asGif().load(uri);
            } else {
                builder = with.asBitmap().load(uri);
            }

            if (options == null) {
                // Without caller options, the icon placeholder serves as both placeholder and
                // error image.
                options = getDefaultDisplayImageOptions(BitmapUtils.getIns().getIconPlaceHolder());
            }

            if (gifFlag) { //gif 大一点，尺寸
                // Measuring with UNSPECIFIED specs gives the view's preferred size regardless of
                // its parent.
                int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int h = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                imageView.measure(w, h);

                int measuredHeight = imageView.getMeasuredHeight();
                int measuredWidth = imageView.getMeasuredWidth();
                int spec = 0;
                // When measurement yields 0x0, the override size already stored in options is used
                // instead.
                if (measuredWidth == 0 && measuredHeight == 0) {
                    measuredWidth = options.getOverrideWidth();
                    measuredHeight = options.getOverrideHeight();
                }

                // Square GIF sizes no larger than 140dp are forced to 140dp: at density 2, a
                // 200x200 view (limit 280px) gets 280x280, while 300x200 is left alone.
                if (measuredWidth == measuredHeight && measuredWidth <= DisplayUtils.getIns().dip2px(140)) {
                    spec = DisplayUtils.getIns().dip2px(140);
                    options = options.override(spec, spec);
                }
            }

            // Options are applied after the GIF override so that the override becomes part of the
            // request.
            builder.apply(options)
                    .addListener(imageLoadingListener)
                    .into(imageView);
        } catch (Exception e) {
            // Exceptions, such as one from a null imageView, are printed and swallowed.
            e.printStackTrace();
        }
    }

    /**
     * 加载file 文件到ImageView上
     *
     * @param file
     * @param imageView
     * @param options
     */
    public static void displayImageWithFile(File file, ImageView imageView, RequestOptions options) {
        // Unlike the URI variants, this method has no try/catch and no fallback for null options,
        // so exceptions reach the caller.
        Glide.with(imageView.getContext())
                .load(file)
                .apply(options)
                .into(imageView);
    }

    /**
     * 显示bitmap
     *
     * @param uri
     * @param imageView
     */
    public static void displayImageWithBitmap(String uri, ImageView imageView) {
        displayImageWithBitmap(uri, imageView, null);
    }

    /**
     * 显示bitmap
     *
     * @param uri
     * @param imageView
     * @param options
     */
    public static void displayImageWithBitmap(String uri, ImageView imageView, RequestOptions options) {
        displayImageWithBitmap(uri, imageView, options, null);
    }

    /**
     * 显示bitmap
     *
     * @param uri
     * @param imageView
     * @param options
     * @param imageLoadingListener
     */
    public static void displayImageWithBitmap(String uri, ImageView imageView, RequestOptions options, RequestListener<Bitmap> imageLoadingListener) {
        try {
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            // With no layout params, or wrap_content on either side, the view gives Glide no fixed
            // size. The bitmap is therefore fetched at original size through loadImageWithBitmap
            // and set on the view by hand.
            if (layoutParams == null || layoutParams.width == ViewGroup.LayoutParams.WRAP_CONTENT || layoutParams.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
                loadImageWithBitmap(uri, options, new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        // Returns the caller's answer so the caller decides how the failure is
                        // handled; with no caller listener, it returns false.
                        if (imageLoadingListener != null) {
                            return imageLoadingListener.onLoadFailed(e, model, target, isFirstResource);
                        }
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(final Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        // Posting defers setImageBitmap to the view's message queue.
                        imageView.post(new Runnable() {
                            @Override
                            public void run() {
                                imageView.setImageBitmap(resource);
                            }
                        });

                        if (imageLoadingListener != null) {
                            return imageLoadingListener.onResourceReady(resource, model, target, dataSource, isFirstResource);
                        }
                        return false;
                    }
                });
            } else {
                if (TextUtils.isEmpty(uri)) {
                    uri = "";
                }

                if (options == null) {
                    // Unlike displayImage, the default options here carry no placeholder.
                    options = getDefaultDisplayImageOptions(null);
                }

                Glide.with(imageView.getContext())
                        .asBitmap()
                        .load(uri)
                        .apply(options)
                        .listener(imageLoadingListener)
                        .into(imageView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载图片
     *
     * @param uri
     * @param imageLoadingListener
     */
    public static void loadImage(String uri, RequestListener imageLoadingListener) {
        // Width and height of 0 below mean the image is loaded at its original size.
        loadImage(uri, null, imageLoadingListener);
    }

    /**
     * 加载图片
     *
     * @param uri
     * @param options
     * @param imageLoadingListener
     */
    public static void loadImage(String uri, RequestOptions options, RequestListener imageLoadingListener) {
        loadImage(uri, 0, 0, options, imageLoadingListener);
    }

    /**
     * 加载图片
     *
     * @param uri
     * @param width:0  SIZE_ORIGINAL
     * @param height:0 SIZE_ORIGINAL
     * @param options
     * @param imageLoadingListener
     */
    public static void loadImage(String uri, int width, int height, RequestOptions options, RequestListener imageLoadingListener) {
        try {
            if (TextUtils.isEmpty(uri)) {
                uri = "";
            }

            // When either side is 0, any side that is not positive becomes SIZE_ORIGINAL, so (0,
            // 300) gives (SIZE_ORIGINAL, 300). With no zero, sizes such as (-5, 200) pass through
            // unchanged.
            if (width == 0 || height == 0) {
                if (width <= 0) {
                    width = Target.SIZE_ORIGINAL;
                }
                if (height <= 0) {
                    height = Target.SIZE_ORIGINAL;
                }
            }

            if (options == null) {
                options = getDefaultDisplayImageOptions(null);
            }

            // The application context ties the request to the application, not to an Activity. The
            // future from submit is discarded, so the listener is the only way to get the result.
            RequestManager with = Glide.with(PluginApplication.mApplication);
            // The .gif substring picks GIF decoding as in displayImage; builder is a raw type, so
            // the listener's type is not checked.
            RequestBuilder builder = uri.contains(".gif") ? with.asGif() : with.asBitmap();
            builder.load(uri)
                    .apply(options)
                    .listener(imageLoadingListener)
                    .submit(width, height);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 加载图片
     *
     * @param uri
     * @param imageLoadingListener
     */
    public static void loadImageWithBitmap(String uri, RequestListener<Bitmap> imageLoadingListener) {
        loadImageWithBitmap(uri, null, imageLoadingListener);
    }

    /**
     * 加载图片
     *
     * @param uri
     * @param options
     * @param imageLoadingListener
     */
    public static void loadImageWithBitmap(String uri, RequestOptions options, RequestListener<Bitmap> imageLoadingListener) {
        loadImageWithBitmap(uri, 0, 0, options, imageLoadingListener);
    }

    /**
     * 加载图片
     *
     * @param uri
     * @param width:0  SIZE_ORIGINAL
     * @param height:0 SIZE_ORIGINAL
     * @param options
     * @param imageLoadingListener
     */
    public static void loadImageWithBitmap(String uri, int width, int height, RequestOptions options, RequestListener<Bitmap> imageLoadingListener) {
        try {
            if (TextUtils.isEmpty(uri)) {
                uri = "";
            }

            // Same size rule as loadImage: (0, 0) becomes SIZE_ORIGINAL in both dimensions.
            if (width == 0 || height == 0) {
                if (width <= 0) {
                    width = Target.SIZE_ORIGINAL;
                }
                if (height <= 0) {
                    height = Target.SIZE_ORIGINAL;
                }
            }

            if (options == null) {
                options = getDefaultDisplayImageOptions(null);
            }

            // Always decodes as a bitmap, even for GIF URIs, so the listener receives a Bitmap.
            Glide.with(PluginApplication.mApplication)
                    .asBitmap()
                    .load(uri)
                    .apply(options)
                    .listener(imageLoadingListener)
                    .submit(width, height);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param context
     * @param iconUrl
     * @param imageLoadingListener
     */
    public static void loadImageSelector(Context context, String iconUrl, RequestListener<Bitmap> imageLoadingListener) {
        try {
            // Width is a third of the screen and height keeps a 220:180 ratio with integer math: a
            // 1080px wide screen gives 360x294.
            int width = context.getResources().getDisplayMetrics().widthPixels / 3; //图片宽度
            int height = width * 180 / 220; //图片高度

            loadImageWithBitmap(iconUrl, width, height, getImageSelectorDefault(), imageLoadingListener);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清空硬盘缓存
     */
    public static void clearDiskCache() {
        // Glide requires clearDiskCache to run off the main thread.
        Glide.get(PluginApplication.mApplication).clearDiskCache();
    }

    /**
     * 清空内存缓存
     */
    public static void clearMemory() {
        // Glide requires clearMemory to run on the main thread.
        Glide.get(PluginApplication.mApplication).clearMemory();
    }
}
