/*
 * Provides file and stream helpers: recursive delete, stream copying, readable size strings,
 * bitmap saving and adding images to the gallery. The copy overloads lead into two workers.
 * copyFile throws on failure and defaults to a 1 MiB buffer. copyStream prints the error and
 * returns false, and defaults to a 4 KiB buffer. Both close the streams after the copy loop, as
 * their flags ask. The close helpers swallow errors so they can be called from finally blocks.
 * saveWater writes into the CacheUtils watermark folder, and saveToGallery picks a media-scanner
 * broadcast or a MediaStore insert by SDK level.
 */
package com.norvarix.plugin.utils;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.format.DateUtils;

import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.Locale;

public class FileUtils {

    /**
     * Binary units: one KB is 1024 bytes and one MB is 1048576 bytes.
     */
    public static final long KB = 1024;
    public static final long MB = 1024 * KB;
    public static final long GB = 1024 * MB;


    //删除目录
    public static void deleteDirectory(File file) {
        // A plain file skips the loop and is simply deleted. A missing path is a no-op.
        if (!file.exists()) {
            return;
        }

        if (file.isDirectory()) {
            // Children are deleted first because File.delete fails on a non-empty directory.
            // listFiles returns null on an I/O error, in which case only the final delete is
            // tried.
            File[] files = file.listFiles();
            if (files != null) {
                for (File f : files) {
                    deleteDirectory(f);
                }
            }
        }

        file.delete();
    }

    /**
     * 拷贝并关闭输入输出流
     */
    public static void copyFile(InputStream is, OutputStream os) throws Exception {
        copyFile(is, os, null, true, true);
    }

    /**
     * 拷贝并关闭输入输出流
     */
    public static void copyFile(InputStream is, OutputStream os, byte[] buf) throws Exception {
        copyFile(is, os, buf, true, true);
    }

    /**
     * 拷贝，可选是否关闭输入流，关闭输出流
     */
    public static void copyFile(InputStream is, OutputStream os, byte[] buf, boolean autoCloseIn) throws Exception {
        copyFile(is, os, buf, autoCloseIn, true);
    }

    /**
     * 拷贝可以关闭输入输出流状态
     */
    public static void copyFile(InputStream is, OutputStream os, byte[] buf, boolean autoCloseIn, boolean autoCloseOut) throws Exception {
        // The default buffer is 1 MiB. A caller-supplied buffer is reused as given.
        if (buf == null)
            buf = new byte[1024 * 1024];
        int ln;
        while ((ln = is.read(buf)) != -1) {
            os.write(buf, 0, ln);
            // Flushes after every chunk, so the data reaches the stream even if a later read
            // fails.
            os.flush();
        }
        if (autoCloseIn) close(is);
        if (autoCloseOut) close(os);
    }


    public static boolean copyStream(File src, File dst) {
        return copyStream(src, dst, null);
    }

    /**
     * 拷贝
     */
    public static boolean copyStream(File src, File dst, byte[] buf) {
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            // On success the inner copyStream closes both streams. Both are also closed in
            // finally, whatever the outcome.
            fis = new FileInputStream(src);
            fos = new FileOutputStream(dst);
            return copyStream(fis, fos, buf);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            close(fis);
            close(fos);
        }
    }

    public static boolean copyStream(InputStream fis, OutputStream fos) {
        return copyStream(fis, fos, null);
    }

    public static boolean copyStream(InputStream fis, OutputStream fos, byte[] buf) {
        return copyStream(fis, fos, buf, true);
    }

    public static boolean copyStream(InputStream fis, OutputStream fos, byte[] buf, boolean autoCloseIn) {
        return copyStream(fis, fos, buf, autoCloseIn, true);
    }

    /**
     * On any exception it returns false before the close steps run, so the caller still owns both
     * streams. Both callers in this file close them in finally.
     */
    public static boolean copyStream(InputStream fis, OutputStream fos, byte[] buf, boolean autoCloseIn, boolean autoCloseOut) {
        try {
            // The default buffer is 4 KiB, smaller than the one in copyFile.
            if (buf == null)
                buf = new byte[1024 * 4];
            int ln;
            while ((ln = fis.read(buf)) != -1) {
                fos.write(buf, 0, ln);
                fos.flush();
            }
            if (autoCloseIn) close(fis);
            if (autoCloseOut) close(fos);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * A null element throws NullPointerException inside the try and is skipped silently, like any
     * other close failure.
     */
    public static void close(Closeable... closeables) {
        if (closeables != null)
            for (Closeable c : closeables) {
                try {
                    c.close();
                } catch (Exception e) {
                }
            }
    }

    /**
     * A null argument is ignored. A failed close is printed but not rethrown.
     */
    public static void close(Closeable closeable) {
        if (closeable != null)
            try {
                closeable.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    /**
     * 大小显示
     */
    public static String getLargeSize(long size) {
        // 1610612736 gives "1.50G" and 204800 gives "0.20M". Anything below 1024 is returned as
        // the bare byte count, for example "500".
        if (size >= GB) {
            // String.format uses the default locale, so some locales print a comma, as in "1,50G".
            return String.format("%.02fG", (float) size * 1.0F / (float) GB);
        }
        // The M branch starts above 100 KiB rather than at 1 MiB, so 102401 bytes already gives
        // "0.10M".
        if (size > 102400) {
            return String.format("%.02fM", (float) size * 1.0F / (float) MB);
        }
        if (size >= KB) {
            return String.format("%.02fK", (float) size * 1.0F / (float) KB);
        }
        return String.valueOf(size);
    }

    /**
     * Never returns G or a bare byte count. For example, 500 gives "0.49K" and 2 GiB gives
     * "2048.00M".
     */
    public static String getSize(long size) {
        if (size > 102400) {
            return String.format("%.02fM", (float) size * 1.0F / (float) MB);
        }
        return String.format("%.02fK", (float) size * 1.0F / (float) KB);
    }

    /**
     * 创建文件
     */
    public static File createFile(String parentPath, String child) {
        // Returns the file whether it was just created or already existed. It returns null only
        // when createNewFile threw and the file is still absent.
        File parent = new File(parentPath);
        if (!parent.exists()) parent.mkdirs();

        File file = new File(parentPath, child);
        try {
            if (!file.exists()) file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            // 文件已经存在了
            if (file.exists()) return file;
            file = null;
        }
        return file;
    }

    /**
     * 尝试传送拷贝
     */
    public static boolean nioTransferCopy(File source, File target) {
        FileChannel in = null, out = null;
        FileInputStream inStream = null;
        FileOutputStream outStream = null;
        try {
            inStream = new FileInputStream(source);
            outStream = new FileOutputStream(target);
            in = inStream.getChannel();
            out = outStream.getChannel();
            // transferTo is repeated until every byte has moved. All four handles are closed in
            // finally, whatever the outcome.
            long size = in.size(), pos = 0;
            while (pos < size) {
                long n = in.transferTo(pos, size - pos, out);
                // transferTo may move fewer bytes than asked. A zero or negative count is treated
                // as failure, so the loop cannot spin forever.
                if (n <= 0) return false;
                pos += n;
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(inStream);
            close(in);
            close(outStream);
            close(out);
        }
    }

    /**
     * Always writes JPEG at quality 100, whatever the file extension. Only an IOException from
     * opening or flushing gives false.
     */
    public static boolean saveBitmap(String saveFilePath, Bitmap mBitmap) {
        FileOutputStream fout = null;
        BufferedOutputStream bos = null;
        try {
            fout = new FileOutputStream(saveFilePath);
            bos = new BufferedOutputStream(fout);
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
            bos.flush();
        } catch (IOException e) {
            return false;
        } finally {
            close(bos);
            close(fout);
        }
        return true;
    }

    /**
     * 保存水印图
     */
    public static String saveWater(Context context, String newName, Bitmap water) {
        // Returns an empty string for any null argument and when saving fails.
        if (water == null || context == null || newName == null)
            return "";
        // Passing false places the file in cacheDir/mark, not in the no-backup folder.
        String newPath = CacheUtils.getWaterMarkPath(context, false) + File.separator + newName;
        boolean saved = saveBitmap(newPath, water);

        // 回收水印图片
        try {
            // The bitmap is recycled even when saving failed, so the caller must not use it after
            // this call.
            water.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return saved ? newPath : "";
    }

    /**
     * 大小转换
     */
    public static String coverSize2String(long size) {
        // The bounds are strict, so exactly 1024 gives "1.0 KB" and 1536 gives "1.5 KB".
        // Locale.ENGLISH keeps the decimal point a dot.
        if (size < KB) {
            return size + " B";
        }
        if (size < MB) {
            return String.format(Locale.ENGLISH, "%.1f KB", (float) size / KB);
        }
        if (size < GB) {
            return String.format(Locale.ENGLISH, "%.1f MB", (float) size / MB);
        }
        return String.format(Locale.ENGLISH, "%.1f GB", (float) size / GB);
    }


    private static boolean saveImageToGallery(Context context, String path) {
        try {
            Uri uri = Uri.fromFile(new File(path));
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * The row is inserted with IS_PENDING set to 1, so other apps do not see it while bytes are
     * copied. DATE_EXPIRES is one day ahead, so the system can clear a pending row that is left
     * behind.
     */
    private static boolean saveImageToGalleryQ(Context context, String path) {
        long current = System.currentTimeMillis();
        File file = new File(path);
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
        values.put(MediaStore.MediaColumns.DATE_ADDED, current / 1000);
        values.put(MediaStore.MediaColumns.DATE_MODIFIED, current / 1000);
        values.put(MediaStore.MediaColumns.DATE_EXPIRES, (current + DateUtils.DAY_IN_MILLIS) / 1000);
        values.put(MediaStore.MediaColumns.IS_PENDING, 1);
        ContentResolver resolver = context.getContentResolver();
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        OutputStream os = null;
        FileInputStream is = null;
        try {
            os = resolver.openOutputStream(uri);
            is = new FileInputStream(path);
            if (!FileUtils.copyStream(is, os)) {
                throw new IOException("copy to media store incomplete");
            }
            // Clearing the values makes the update touch only the pending flag and the expiry.
            values.clear();
            values.put(MediaStore.MediaColumns.IS_PENDING, 0);
            values.putNull(MediaStore.MediaColumns.DATE_EXPIRES);
            resolver.update(uri, values, null, null);
            return true;
        } catch (Exception e) {
            try {
                // The two-argument delete(Uri, Bundle) exists only from API 30, hence the guard.
                // On API 29 a failed row is left to expire.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    resolver.delete(uri, null);
                }
            } catch (Exception exception) {
            }
        } finally {
            FileUtils.close(os, is);
        }
        return false;
    }

    public static boolean saveToGallery(Context context, String path) {
        try {
            // API 29 and below use the scanner broadcast; newer levels use the MediaStore insert
            // above.
            if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                return saveImageToGallery(context, path);
            } else {
                return saveImageToGalleryQ(context, path);
            }
        } catch (Exception ignored) {
        }
        return false;
    }

}
