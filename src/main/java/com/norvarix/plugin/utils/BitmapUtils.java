package com.norvarix.plugin.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

/**
 * Bitmap effects for the Glide transformations and the upload watermark. Each method returns a
 * new bitmap and leaves its input untouched.
 */
public class BitmapUtils {

    /**
     * Shrinks the bitmap by scale (e.g. 0.2f gives a fifth of each side), then box-blurs it with
     * the given radius in pixels of the shrunk image, horizontally and then vertically.
     */
    public static Bitmap fastBlur(Bitmap src, float scale, int radius) {
        int width = Math.max(1, Math.round(src.getWidth() * scale));
        int height = Math.max(1, Math.round(src.getHeight() * scale));
        Bitmap bitmap = Bitmap.createScaledBitmap(src, width, height, true);
        if (bitmap == src || bitmap.getConfig() != Bitmap.Config.ARGB_8888 || !bitmap.isMutable()) {
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        }
        if (radius < 1) {
            return bitmap;
        }
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        int[] tmp = new int[pixels.length];
        boxBlur(pixels, tmp, width, height, radius, true);
        boxBlur(tmp, pixels, width, height, radius, false);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * One pass of a running-sum box blur along rows (horizontal) or columns; edge pixels are
     * repeated past the border.
     */
    private static void boxBlur(int[] in, int[] out, int width, int height, int radius, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        int div = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = in[index(line, clamp(i, length), width, horizontal)];
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                out[index(line, i, width, horizontal)] = ((a / div) << 24) | ((r / div) << 16) | ((g / div) << 8) | (b / div);
                int pOut = in[index(line, clamp(i - radius, length), width, horizontal)];
                int pIn = in[index(line, clamp(i + radius + 1, length), width, horizontal)];
                a += (pIn >>> 24) - (pOut >>> 24);
                r += ((pIn >> 16) & 0xff) - ((pOut >> 16) & 0xff);
                g += ((pIn >> 8) & 0xff) - ((pOut >> 8) & 0xff);
                b += (pIn & 0xff) - (pOut & 0xff);
            }
        }
    }

    private static int index(int line, int pos, int width, boolean horizontal) {
        return horizontal ? line * width + pos : pos * width + line;
    }

    private static int clamp(int pos, int length) {
        return pos < 0 ? 0 : (pos >= length ? length - 1 : pos);
    }

    /**
     * A greyscale copy (saturation 0), keeping alpha.
     */
    public static Bitmap convertGreyImg(Bitmap src) {
        Bitmap bitmap = Bitmap.createBitmap(src.getWidth(), src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        ColorMatrix colorMatrix = new ColorMatrix();
        colorMatrix.setSaturation(0);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(colorMatrix));
        canvas.drawBitmap(src, 0, 0, paint);
        return bitmap;
    }

    /**
     * Draws mark, unscaled, at the centre of a copy of src. A null src (e.g. an undecodable file)
     * gives null; a null mark gives the copy without a mark.
     */
    public static Bitmap createCenterWaterMaskBitmap(Bitmap src, Bitmap mark) {
        if (src == null) {
            return null;
        }
        Bitmap bitmap = src.copy(Bitmap.Config.ARGB_8888, true);
        if (mark != null) {
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(mark, (bitmap.getWidth() - mark.getWidth()) / 2f,
                    (bitmap.getHeight() - mark.getHeight()) / 2f, null);
        }
        return bitmap;
    }

    /**
     * Joins a text banner to src: the result is src plus a strip of bannerHeight pixels filled
     * with bgColor, above the image when top is true and below it otherwise, with text centred in
     * it (textColor, textSize in pixels). The upload watermark uses a 70px white strip below the
     * image with 11dp dark-grey text. A null src gives null.
     */
    public static Bitmap superposeBitmap(Bitmap src, String text, int textColor, int textSize, int bgColor,
                                         boolean top, int bannerHeight) {
        if (src == null) {
            return null;
        }
        int width = src.getWidth();
        Bitmap bitmap = Bitmap.createBitmap(width, src.getHeight() + bannerHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        int bannerTop = top ? 0 : src.getHeight();
        Paint bgPaint = new Paint();
        bgPaint.setColor(bgColor);
        canvas.drawRect(0, bannerTop, width, bannerTop + bannerHeight, bgPaint);
        canvas.drawBitmap(src, 0, top ? bannerHeight : 0, null);
        if (text != null && !text.isEmpty()) {
            Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setColor(textColor);
            textPaint.setTextSize(textSize);
            textPaint.setTextAlign(Paint.Align.CENTER);
            Paint.FontMetrics fm = textPaint.getFontMetrics();
            float baseline = bannerTop + bannerHeight / 2f - (fm.ascent + fm.descent) / 2f;
            canvas.drawText(text, width / 2f, baseline, textPaint);
        }
        return bitmap;
    }
}
