/*
 * A Glide bitmap transformation that crops a fixed padding off every edge and then blurs the
 * result with BitmapUtils.fastBlur, using the given scale and radius. Scale, radius and padding
 * are held per instance and fed into the disk cache key, so instances configured differently cache
 * separately. ID combines the application's package name, the class name and VERSION.
 */
package com.norvarix.plugin.core.glide;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.norvarix.plugin.application.PluginApplication;
import com.norvarix.plugin.utils.BitmapUtils;
import com.norvarix.plugin.utils.DisplayUtils;

import java.security.MessageDigest;

public class BlurTransformation extends BitmapTransformation {
    private static final String TAG = BlurTransformation.class.getSimpleName();
    private static final int VERSION = 1;
    /**
     * Built when the class is first loaded, so PluginApplication.mApplication must already be set
     * by then; raising VERSION changes ID and with it the cache key.
     */
    private static final String ID = PluginApplication.mApplication.getPackageName() + "." + BlurTransformation.class.getSimpleName() + "." + VERSION;
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);

    private float mScale;
    private int mRadius;
    private Object mUrl;
    private int mPadding;

    public BlurTransformation(Object url, float scale, int radius) {
        // The default padding is 20dp, converted to pixels for the current display.
        this(url, scale, radius, DisplayUtils.getIns().dip2px(20));
    }

    /**
     * @param url
     * @param scale  降低scale
     * @param radius 半径
     */
    public BlurTransformation(Object url, float scale, int radius, int padding) {
        mScale = scale;
        mRadius = radius;
        mUrl = url;
        mPadding = padding;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        // 先裁掉四周的 padding, 尺寸不够时保留原图
        if (mPadding > 0) {
            // outWidth and outHeight are never read; only this crop shapes the input handed to the
            // blur.
            int x = mPadding;
            int y = mPadding;
            int destWidth = toTransform.getWidth();
            int destHeight = toTransform.getHeight();
            // Crops mPadding from each side. 200x150 with padding 40 gives a 120x70 crop at
            // (40,40). When an axis would not stay positive, it keeps its full size from offset 0.
            int width = toTransform.getWidth() - mPadding
                    * 2;
            if (width <= 0) {
                x = 0;
                width = destWidth;
            }
            int height = toTransform.getHeight() - mPadding
                    * 2;
            if (height <= 0) {
                y = 0;
                height = destHeight;
            }
            // When both axes fall back, the crop spans the whole bitmap.
            toTransform = Bitmap.createBitmap(toTransform, x, y, width, height, null, true);
        }
        // mScale and mRadius are passed unchanged to fastBlur.
        return BitmapUtils.fastBlur(toTransform, mScale, mRadius);
    }

    @Override
    public boolean equals(Object o) {
        if (o != this) {
            return false;
        }
        if (o instanceof BlurTransformation) {
            BlurTransformation t = (BlurTransformation) o;
            return t.mRadius == mRadius || t.mScale == mScale || String.valueOf(t.mUrl).equals(String.valueOf(mUrl));
        }
        return false;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // ID, scale, radius and padding enter the disk cache key; url does not.
        messageDigest.update(ID_BYTES);
        messageDigest.update((mScale + "." + mRadius + "." + mPadding).getBytes(CHARSET));
    }
}
