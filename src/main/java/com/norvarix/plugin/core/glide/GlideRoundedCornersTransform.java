package com.norvarix.plugin.core.glide;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.util.Util;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

/**
 * Rounds the chosen corners of a bitmap with a radius in pixels. With centerCrop set, the bitmap
 * is first center-cropped to the target size, so the corners are rounded where the view shows
 * them; otherwise the bitmap keeps its size and the radius applies to its own pixels.
 */
public class GlideRoundedCornersTransform extends BitmapTransformation {
    private static final String ID = GlideRoundedCornersTransform.class.getName();
    private static final byte[] ID_BYTES = ID.getBytes(CHARSET);

    /**
     * Which corners are rounded.
     */
    public enum CornerType {
        /** 四个角 */
        ALL,
        /** 上方两个角 */
        TOP
    }

    private final int mRadius;
    private final CornerType mCornerType;
    private final boolean mCenterCrop;

    public GlideRoundedCornersTransform(int radiusPx, CornerType cornerType, boolean centerCrop) {
        mRadius = radiusPx;
        mCornerType = cornerType;
        mCenterCrop = centerCrop;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap source = mCenterCrop ? TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight) : toTransform;
        float bottom = mCornerType == CornerType.TOP ? 0 : mRadius;
        // Radii in the order top-left, top-right, bottom-right, bottom-left.
        Bitmap result = TransformationUtils.roundedCorners(pool, source, mRadius, mRadius, bottom, bottom);
        if (source != toTransform && source != result) {
            pool.put(source);
        }
        return result;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof GlideRoundedCornersTransform) {
            GlideRoundedCornersTransform other = (GlideRoundedCornersTransform) o;
            return other.mRadius == mRadius && other.mCornerType == mCornerType && other.mCenterCrop == mCenterCrop;
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Util.hashCode(ID.hashCode(),
                Util.hashCode(mRadius, Util.hashCode(mCornerType.ordinal(), Util.hashCode(mCenterCrop))));
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        messageDigest.update(ByteBuffer.allocate(6).putInt(mRadius)
                .put((byte) mCornerType.ordinal()).put((byte) (mCenterCrop ? 1 : 0)).array());
    }
}
