package app.ui.rounded;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;

import java.io.InputStream;

/**
 * Constructs a RoundedBitmapDrawable suited to the running platform version.
 */
public final class RoundedBitmapDrawableFactory2 {

    /**
     * Log tags are held to 23 characters, so this is the class name cut short.
     */
    private static final String TAG = "RoundedBitmapDrawableFa";

    /**
     * Returns a new RoundedBitmapDrawable object based on the specified bitmap.
     *
     * @param res    the resources passed to the drawable.
     * @param bitmap The bitmap to wrap inside the drawable.
     * @return a new RoundedBitmapDrawable.
     */
    public static RoundedBitmapDrawable2 create(Resources res, Bitmap bitmap) {
        // API 21 and above use the platform version. Older releases use PreLollipop, which relies
        // on BitmapGravity and MipMapHelper.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return new RoundedBitmapDrawableApi21(res, bitmap);
        } else {
            return new PreLollipop(res, bitmap);
        }
    }

    /**
     * Returns a new RoundedBitmapDrawable object based on the specified
     * input stream.
     *
     * @param res         the resources passed to the drawable.
     * @param inputStream The input stream that holds the bitmap data.
     * @return a new RoundedBitmapDrawable; its bitmap is null if the stream
     * cannot be decoded into a bitmap.
     */
    public static RoundedBitmapDrawable2 createFromStream(Resources res, InputStream inputStream) {
        // decodeStream gives null for data it cannot decode. The drawable is still built and
        // returned, so callers must check getBitmap().
        RoundedBitmapDrawable2 drawable = create(res, BitmapFactory.decodeStream(inputStream));
        if (drawable.getBitmap() == null) {
            Log.w(TAG, "RoundedBitmapDrawable cannot decode " + inputStream);
        }
        return drawable;
    }


    /**
     * Returns a new RoundedBitmapDrawable object based on the specified
     * file path.
     *
     * @param res      the resources passed to the drawable.
     * @param filepath A full path name for a file that holds the bitmap data.
     * @return a new RoundedBitmapDrawable; its bitmap is null if the file
     * cannot be decoded into a bitmap.
     */
    public static RoundedBitmapDrawable2 createFromFile(Resources res, String filepath) {
        // As with createFromStream, an unreadable path gives a drawable with a null bitmap plus a
        // warning, not an exception.
        RoundedBitmapDrawable2 drawable = create(res, BitmapFactory.decodeFile(filepath));
        if (drawable.getBitmap() == null) {
            Log.w(TAG, "RoundedBitmapDrawable cannot decode " + filepath);
        }
        return drawable;
    }

    /**
     * Implementation for Pre-Lollipop devices.
     */
    public static class PreLollipop extends RoundedBitmapDrawable2 {
        /**
         * Chosen by create() only below API 21.
         */
        public PreLollipop(Resources res, Bitmap bitmap) {
            super(res, bitmap);
        }

        @Override
        public void applyGravity(final int gravity, final int pwidth, final int pheight,
                          final Rect bounds, final Rect outRect) {
            BitmapGravity.apply(gravity, pwidth, pheight, bounds, outRect, 0);
        }

        @Override
        public void setMipMap(final boolean mipMap) {
            if (bitmap != null) {
                MipMapHelper.setMipMap(bitmap, mipMap);
                invalidateSelf();
            }
        }

        @Override
        public boolean hasMipMap() {
            return bitmap != null && MipMapHelper.hasMipMap(bitmap);
        }
    }

    /**
     * No instances; every member is static.
     */
    private RoundedBitmapDrawableFactory2() {
    }
}
