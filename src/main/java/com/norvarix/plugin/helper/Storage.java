/*
 * Reports free and total bytes for the download cache, the data directory and external storage,
 * each through a new StatFs on that directory's path, as block size times block count. Queries on
 * external storage first check that it is mounted and return -1 when it is not. The remaining
 * methods turn byte counts into text, or check a size against the external free space.
 */
package com.norvarix.plugin.helper;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

import java.text.DecimalFormat;

public class Storage {
    /**
     * 获取 Download/cache/ 目录可用空间
     * @return 可用空间（byte）
     */
    public static long getDownloadCacheFreeSpace() {
        StatFs statFs = new StatFs(Environment.getDownloadCacheDirectory().getPath());
        // The cast to long comes before the multiply so the product cannot overflow an int:
        // 4096-byte blocks times 1,000,000 blocks gives 4,096,000,000, which is above the int
        // limit.
        return (long) statFs.getBlockSize() * statFs.getAvailableBlocks();
    }

    /**
     * 获取 /data 可用空间
     * @return 可用空间（byte）
     */
    public static long getDataDirFreeSpace() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        return (long) statFs.getBlockSize() * statFs.getAvailableBlocks();
    }

    /**
     * 判断外部存储是否可读写
     * @return 存储状态良好返回 true，否则返回 false
     */
    public static boolean isExternalStorageMounted() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 获取外部存储可用空间
     * @return 外部存储可用空间（byte），外部存储不可用时返回 -1
     */
    public static long getExternalFreeSpace() {
        if(!isExternalStorageMounted())
            return -1;
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return (long) statFs.getBlockSize() * statFs.getAvailableBlocks();
    }

    /**
     * 获取外部存储总容量
     * @return 外部存储总容量（byte），外部存储不可用时返回 -1
     */
    public static long getExternalTotalSpace() {
        if(!isExternalStorageMounted())
            return -1;
        StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        return (long) statFs.getBlockSize() * statFs.getBlockCount();
    }

    public static String formatSizeMb(long size) {
        // Divides by 1,048,576 in float math, so 5,242,880 bytes gives "5.00M"; String.format uses
        // the default locale for the decimal mark.
        return String.format("%.2fM",size * 1.0f / (1024 * 1024));
    }

    /**
     * 获取数据存储区 可用空间
     * @return 数据存储区 可用空间，byte
     */
    public static long getDataFreeBytes() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        return (long) statFs.getBlockSize() * statFs.getAvailableBlocks();
    }

    /**
     * 获取数据存储区总量
     * @return 数据存储区总量，byte
     */
    public static long getDataTotalSpace() {
        StatFs statFs = new StatFs(Environment.getDataDirectory().getPath());
        return (long) statFs.getBlockSize() * statFs.getBlockCount();
    }

    /**
     * 外部存储是否有足够的空间
     * check have enough space
     * @param size file length
     * @return true means enough, otherwise is false
     */
    public static boolean hasEnoughExternalSpace(long size) {
        long externalSpace = getExternalFreeSpace();
        // The -1 from unmounted storage and a free space of 0 both give false. The check is
        // strict, so a size of 1000 against 1000 free bytes is not enough.
        return externalSpace > 0 && size < externalSpace;
    }


    /**
     * 获取格式化后的文件大小
     */
    public  static String formatSize(long mSize) {
        // Zero and negative sizes return "0" with no unit, which also keeps log10 from being
        // called on zero.
        if(mSize<=0){
            return "0";
        }
        DecimalFormat df = new DecimalFormat("#,##0.00");
        double mNumber=(double)mSize;
        String[] units = {"B","KB","MB","GB","TB"};
        // The unit index is the whole part of the size's base-1024 log. For 1,572,864 bytes that
        // log is about 2.06, so i is 2, and 1,572,864 / 1,048,576 prints "1.50MB".
        int i = (int)(Math.log10(mNumber)/Math.log10(1024));
        return df.format(mNumber/Math.pow(1024,i))+units[i];
    }

        /**
         * 获取剩余存储空间，外部存储不可用时返回数据区可用空间
         */
        public static long recordAvailableSpace(Context context) {
            String storageDirectory;
            long lSize;
            /**
             * 判断外部存储空间是否可用
             */
            if (isExternalStorageMounted()) {
                storageDirectory = Environment.getExternalStorageDirectory()
                        .getAbsolutePath();
                StatFs fs = new StatFs(storageDirectory);
                lSize = (long) fs.getBlockSize() * fs.getAvailableBlocks();
            } else {
                // When external storage is not mounted, the free space of /data is returned
                // instead of -1.
                lSize = getDataDirFreeSpace();
            }
            return lSize;
        }

}
