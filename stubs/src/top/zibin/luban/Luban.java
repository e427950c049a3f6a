// Stand-in for the unserved Luban image-compression library (top.zibin.luban): only the members
// this project calls, written for this project.
package top.zibin.luban;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Compresses one image file into a target directory on a background thread. Files of at most
 * ignoreBy KB are handed back unchanged. The image is scaled down by a power of two until its long
 * side is at most MAX_SIDE pixels and written as JPEG
 * (PNG when it has alpha).
 */
public class Luban {
    private static final int MAX_SIDE = 1920;
    private static final int QUALITY = 75;

    private File mFile;
    private int mIgnoreKb = 100;
    private String mTargetDir;
    private OnCompressListener mListener;

    private Luban() {
    }

    public static Luban with(Context context) {
        return new Luban();
    }

    public Luban load(File file) {
        mFile = file;
        return this;
    }

    public Luban ignoreBy(int sizeKb) {
        mIgnoreKb = sizeKb;
        return this;
    }

    public Luban setTargetDir(String targetDir) {
        mTargetDir = targetDir;
        return this;
    }

    public Luban setCompressListener(OnCompressListener listener) {
        mListener = listener;
        return this;
    }

    public void launch() {
        final Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> mListener.onStart());
        new Thread(() -> {
            try {
                final File result = compress();
                handler.post(() -> mListener.onSuccess(result));
            } catch (final Throwable e) {
                handler.post(() -> mListener.onError(e));
            }
        }).start();
    }

    private File compress() throws IOException {
        if (mFile.length() <= ((long) mIgnoreKb << 10)) {
            return mFile;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(mFile.getAbsolutePath(), options);
        int longSide = Math.max(options.outWidth, options.outHeight);
        if (longSide <= 0) {
            throw new IOException("not an image: " + mFile);
        }
        int sampleSize = 1;
        while (longSide / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        Bitmap bitmap = BitmapFactory.decodeFile(mFile.getAbsolutePath(), options);
        if (bitmap == null) {
            throw new IOException("cannot decode: " + mFile);
        }
        boolean png = bitmap.hasAlpha();
        File dir = new File(mTargetDir);
        dir.mkdirs();
        File out = File.createTempFile("luban_", png ? ".png" : ".jpg", dir);
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, QUALITY, os);
        } finally {
            bitmap.recycle();
        }
        return out;
    }
}
