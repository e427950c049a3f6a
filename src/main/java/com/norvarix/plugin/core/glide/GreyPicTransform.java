/*
 * A Glide transformation that returns BitmapUtils.convertGreyImg of each decoded bitmap, ignoring
 * the requested output size.
 */
package com.norvarix.plugin.core.glide;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.norvarix.plugin.utils.BitmapUtils;

import java.security.MessageDigest;

public class GreyPicTransform extends BitmapTransformation {
    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return BitmapUtils.convertGreyImg(toTransform);
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The key is just the class name, so every instance shares one disk cache key.
        messageDigest.update(GreyPicTransform.class.getName().getBytes(CHARSET));
    }
}
