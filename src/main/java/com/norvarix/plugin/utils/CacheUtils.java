/*
 * Builds, and creates on disk, the plugin's folders and file paths. Most getters go through
 * checkFile, which places a named subfolder under the tigerPlugin folder in the app's no-backup
 * files directory. The watermark, temp zip and temp picture getters choose between that folder and
 * the cache directory. Apart from getPhotoPath, each folder getter creates a missing folder, and
 * when a plain file sits at the path it deletes that file and creates a folder there. The APK,
 * patch and archive file getters only build a File inside such a folder without creating the file.
 * No state is kept; each call reads the application through PluginApplication.mApplication.
 */
package com.norvarix.plugin.utils;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.norvarix.plugin.application.PluginApplication;

import java.io.File;

public class CacheUtils {
    /**
     * This is the folder name used under filesDir, noBackupFilesDir or the external files dir.
     * Every path from checkFile(String) lies below it.
     */
    public static final String ROOT = "tigerPlugin";
    public static final String GLIDE_IMG = "GlideImg";
    public static final String SUFFIX_CPK = ".cpk";
    /**
     * Used for downloaded APKs and for patch results.
     */
    public static final String SUFFIX_APK = ".apk";

    /**
     * Resolves to filesDir/tigerPlugin. That location is separate from the no-backup root that the
     * path getters below use.
     */
    public static File getDirectory() {
        File file = new File(PluginApplication.mApplication.getFilesDir(), ROOT);
        if (!file.exists()) {
            file.mkdirs();
        } else if (file.isFile()) {
            file.delete();
            file.mkdirs();
        }
        return file;
    }

    /**
     * 不做备份的目录
     */
    public static File getNoBackupDirectory() {
        File file = new File(PluginApplication.mApplication.getNoBackupFilesDir(), ROOT);
        if (!file.exists()) {
            file.mkdirs();
        } else if (file.isFile()) {
            file.delete();
            file.mkdirs();
        }
        return file;
    }

    public static File getDirectoryNew() {
        File file;
        // Above Android 10 (API 29) it uses internal storage. On API 29 and below it uses the
        // app-specific external files dir.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            file = new File(PluginApplication.mApplication.getFilesDir(), ROOT);
        } else {
            file = new File(PluginApplication.mApplication.getExternalFilesDir(""), ROOT);
        }
        if (!file.exists()) {
            file.mkdirs();
        } else if (file.isFile()) {
            file.delete();
            file.mkdirs();
        }

        return file;
    }

    /**
     * For example, "com.demo" and "2.1" give .../tigerPlugin/apk/com.demo_2.1.apk. The apk folder
     * is created, but the file is not.
     */
    public static File getDownloadApkPath(String packageName, String versionName) {
        String path = getDownloadAppPath();
        String fileName = packageName + "_" + versionName;
        File file = new File(path, fileName + CacheUtils.SUFFIX_APK);
        return file;
    }

    /**
     * Unlike the other file getters, this one creates the returned folder itself. The name passes
     * through checkName, so "com.demo" and "1.0 beta" give the folder com.demo_1.0_beta.
     */
    public static File getSplitApkPath(Context context, String packageName, String versionName) {
        String apkDir = getSplitApkDir(context);
        String path = packageName + "_" + versionName;
        path = checkName(path);
        File file = new File(apkDir, path);
        file.mkdirs();
        return file;
    }

    /**
     * Names the file by the MD5 string of the URL, so the same URL always maps to the same file.
     * getPatchResultPath uses the same name with .apk, which pairs each patch with its result in
     * one folder.
     */
    public static File getPatchPath(String url) {
        String apkDir = getPatchDir();
        String path = MD5Util.string2MD5(url);
        File file = new File(apkDir, path + ".patch");
        return file;
    }

    public static File getPatchResultPath(String url) {
        String apkDir = getPatchDir();
        String path = MD5Util.string2MD5(url);
        File file = new File(apkDir, path + CacheUtils.SUFFIX_APK);
        return file;
    }

    /**
     * Resolves the name under the archive folder, which the no-argument overload below creates.
     */
    public static File getDownloadArchivePath(String name) {
        File file = new File(getDownloadArchivePath(), name);
        return file;
    }


    /**
     * Replaces each backslash, slash, colon, asterisk, question mark, double quote, angle bracket,
     * pipe and space with an underscore. For example, "a:b c" becomes "a_b_c".
     */
    public static String checkName(String str) {
        return str.replace("\\", "_").replace("/", "_").replace(":", "_").replace("*", "_")
                .replace("?", "_").replace("\"", "_").replace("<", "_").replace(">", "_")
                .replace("|", "_").replace(" ", "_");
    }

    //--------------------------------------TigerPlugin APK路径开始------------------------------------------------

    //游戏本地下载的路径
    public static String getDownloadAppPath() {
        // Gives noBackupFilesDir/tigerPlugin/apk. The getters below follow the same pattern with
        // their own subfolder names.
        return checkFile("apk").getAbsolutePath();
    }

    //用户下载的归档路径
    public static String getDownloadArchivePath() {
        return checkFile("archive").getAbsolutePath();
    }

    public static String getDownloadUCPath() {
        return checkFile("uc").getAbsolutePath();
    }

    public static String getTransferPath() {
        return checkFile("transfer").getAbsolutePath();
    }

    //分包路径
    public static String getSplitApkDir(Context context) {
        return checkFile("splits").getAbsolutePath();
    }

    //差量包所在路径
    public static String getPatchDir() {
        return checkFile("patch").getAbsolutePath();
    }

    public static String getFilePath(String name) {
        return checkFile(name).getAbsolutePath();
    }

    /**
     * Unlike the other getters, this points at the shared public Pictures folder and does not
     * create it.
     */
    public static String getPhotoPath(Context context) {
        return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
    }

    //H5临时的目录
    public static String getWapPath() {
        return checkFile("wap").getAbsolutePath();
    }

    //解压的路径
    public static String getUnZipApkPath() {
        return checkFile("unzip").getAbsolutePath();
    }

    //-------------------------------------TigerPlugin APK路径结束---------------------------------------------

    public static String getInstallerGamePureApkPath() {
        // mkdirs creates both levels, so this folder sits inside the apk download folder.
        return checkFile("apk/pure").getAbsolutePath();
    }

    //相机路径
    public static String getCameraPath() {
        return checkFile("pic/camera").getAbsolutePath();
    }

    //---------------------------------------水印、截图、压缩的路径开始----------------------------------------
    //水印路径
    private static final String WATER_MARK = "mark";
    //压缩包的临时的路径
    private static final String TMP_ZIP = "tmpZip";
    private static final String TMP_PIC = "tmpPic";

    /**
     * With external false the path is cacheDir/mark; with external true it is
     * noBackupFilesDir/tigerPlugin/mark. The two getters below follow the same rule.
     */
    public static String getWaterMarkPath(Context context, boolean external) {
        return checkFile(context, WATER_MARK, external).getAbsolutePath();
    }

    public static String getArchiveTmpZipPath(Context context, boolean external) {
        return checkFile(context, TMP_ZIP, external).getAbsolutePath();
    }

    public static String getTmpPicturePath(Context context, boolean external) {
        return checkFile(context, TMP_PIC, external).getAbsolutePath();
    }

    //---------------------------------------水印、截图、压缩的路径结束-----------------------------------------

    private static File checkFile(String path) {
        return checkFileNew(path);
    }

    /**
     * Each call goes through getNoBackupDirectory, which ensures the root folder exists before the
     * subfolder is made.
     */
    private static File checkFileNew(String path) {
        File file = new File(getNoBackupDirectory(), path);
        if (!file.exists()) {
            file.mkdirs();
        } else if (file.isFile()) {
            file.delete();
            file.mkdirs();
        }
        return file;
    }

    /**
     * The flag only chooses the parent folder. The create-or-replace steps match checkFileNew.
     */
    private static File checkFile(Context context, String path, boolean external) {
        // external 时使用不备份目录，否则使用 cacheDir
        File file = new File(external ? getNoBackupDirectory() : context.getCacheDir(), path);
        if (!file.exists()) {
            file.mkdirs();
        } else if (file.isFile()) {
            file.delete();
            file.mkdirs();
        }
        return file;
    }


}
