/*
 * Works out whether the app runs inside a virtual space, by looking for a marker string in the
 * external storage path, and whether the phone offers 64-bit ABIs. Both flags are fixed once, in
 * the private constructor of the lazily built singleton. getInstallGameList reads the configured
 * package list and keeps the installed entries in a map; inside a virtual space it keeps only
 * those whose data directory matches a marker pattern. It then queues a background scan of each
 * APK for 64-bit native libraries. getVSSdcardPath reads that flag to pick a storage root, so its
 * answer for a game can change once the scan has finished.
 */
package com.norvarix.plugin.helper.config;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.norvarix.plugin.application.PluginApplication;
import com.norvarix.plugin.bean.response.game.EntitySimpleAppInfoBean;
import com.norvarix.plugin.helper.CachedThreadPool;
import com.norvarix.plugin.utils.PackageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.FileHeader;

/**
 * 获取虚拟机相关信息的帮助类
 */
public class VSEnvironmentHelper {

    //是否是虚拟机环境
    private boolean mIsVsEnvironment = false;

    //判断手机ABI是否为64架构
    private boolean mPhoneAbi64 = true;

    /**
     * Every package name from the last configuration read, installed or not; isContains answers
     * from this list.
     */
    private List<String> mCacheSupportPkg = new ArrayList<>();

    /**
     * Installed configured games keyed by package name, rebuilt by getInstallGameList and read by
     * getVSSdcardPath.
     */
    private HashMap<String, EntitySimpleAppInfoBean> mGameMap = new HashMap<>();

    /**
     * Volatile, so the double-checked locking in getIns never hands out a half-built instance.
     */
    private static volatile VSEnvironmentHelper mIns;

    // 当前选中的游戏
    private volatile EntitySimpleAppInfoBean mCurrentSelectGame = null;

    /**
     * Runs once, so both flags keep the values seen at first use for the life of the process.
     */
    private VSEnvironmentHelper() {
        String external = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (external != null && external.contains("x.xx.xxx")) {
            mIsVsEnvironment = true;
        } else {
            mIsVsEnvironment = false;
        }

        //判断手机ABI是否为64架构
        if (Build.VERSION_CODES.LOLLIPOP > Build.VERSION.SDK_INT) {
            mPhoneAbi64 = false;
        } else {
            // SUPPORTED_64_BIT_ABIS only exists from API 21, which is why older releases were
            // already set to false above.
            if (null == Build.SUPPORTED_64_BIT_ABIS || Build.SUPPORTED_64_BIT_ABIS.length <= 0) {
                mPhoneAbi64 = false;
            } else {
                mPhoneAbi64 = true;
            }
        }
    }

    public static final VSEnvironmentHelper getIns() {
        if (mIns == null) {
            synchronized (VSEnvironmentHelper.class) {
                if (mIns == null) {
                    mIns = new VSEnvironmentHelper();
                }
            }
        }
        return mIns;
    }

    public boolean isVs() {
        return mIsVsEnvironment;
    }

    //判断安装包是否属于虚拟机安装
    public boolean isVsInstall(String packageName, String dataDir) {
        if (TextUtils.isEmpty(dataDir)) {
            return false;
        }

        // With EXT_FOTMAT, package "com.a.b" gives the pattern marker + "/app_split/com.a.b".
        // Either of the two markers counts, and the pattern may appear anywhere in dataDir.
        return dataDir.contains(String.format(EXT_FOTMAT, "xxx.xxxx.xxxxx", packageName))
                || dataDir.contains(String.format(EXT_FOTMAT, "x.xx.xxx", packageName));
    }

    //判断安装包是否属于虚拟机安装
    public boolean isVsInstall(String packageName, ApplicationInfo applicationInfo) {
        // Same test as the String overload, but it also returns false when the ApplicationInfo
        // itself is null.
        if (applicationInfo == null || applicationInfo.dataDir == null) {
            return false;
        }
        return applicationInfo.dataDir.contains(String.format(EXT_FOTMAT, "xxx.xxxx.xxxxx", packageName))
                || applicationInfo.dataDir.contains(String.format(EXT_FOTMAT, "x.xx.xxx", packageName));
    }

    public EntitySimpleAppInfoBean getCurrentSelectGame() {
        return mCurrentSelectGame;
    }

    public void setCurrentSelectGame(EntitySimpleAppInfoBean mCurrentSelectGame) {
        this.mCurrentSelectGame = mCurrentSelectGame;
    }

    /**
     * Returns the running application's own package name, not the package of mCurrentSelectGame.
     */
    public String getCurrentSelectPackageName() {
        return PluginApplication.getIns().getPackageName();
    }

    /**
     * 外部调用接口，获得已经安装游戏列表
     */
    public List<EntitySimpleAppInfoBean> getInstallGameList() {
        return getInstallGameList(false);
    }

    /**
     * 外部调用接口，获得已经安装游戏列表
     * @param forceFresh 是否强制刷新
     */
    public List<EntitySimpleAppInfoBean> getInstallGameList(boolean forceFresh) {
        if (!forceFresh && !mGameMap.isEmpty()) {
            // Cached path: a fixed-size list over a copy of the map values, in HashMap order.
            return Arrays.asList(mGameMap.values().toArray(new EntitySimpleAppInfoBean[0]));
        }
        // Both caches are emptied before the config is checked, so an empty config also leaves
        // them empty and the caller gets null, not an empty list.
        mGameMap.clear();
        mCacheSupportPkg.clear();
        String supportPackages = ConfigHelper.getIns().getConfigBean().supportGamePackages;
        if (TextUtils.isEmpty(supportPackages)) {
            return null;
        }
        // Removing "\r" lets configs with CRLF line endings split into the same package names as
        // configs with LF endings.
        String pkgs[] = supportPackages.replace("\r", "").split("\n");
        for (String pkgName : pkgs) {
            mCacheSupportPkg.add(pkgName);
            PackageInfo packageInfo = PackageUtils.getPackageInfo(pkgName);
            if (packageInfo == null) continue;
            // Outside a virtual space, every installed configured package is listed; inside one,
            // only packages whose data directory matches the pattern.
            if (!isVs() || isVsInstall(pkgName, packageInfo.applicationInfo)) {
                EntitySimpleAppInfoBean tmp = new EntitySimpleAppInfoBean();
                tmp.title = PackageUtils.getAppName(packageInfo);
                tmp.pkg = pkgName;
                tmp.versionCode = packageInfo.versionCode;
                tmp.versionName = packageInfo.versionName;
                mGameMap.put(pkgName, tmp);
                // Called after put, because updateGameBit looks the entry up in mGameMap to know
                // which bean to update.
                updateGameBit(pkgName, packageInfo);
            }
        }
        return Arrays.asList(mGameMap.values().toArray(new EntitySimpleAppInfoBean[0]));
    }

    /**
     * 根据游戏包名刷新游戏是否为64位
     */
    private void updateGameBit(final String packageName, final PackageInfo packageInfo) {
        // Looked up on the calling thread, so the background task writes to this bean even if the
        // map is rebuilt later.
        final EntitySimpleAppInfoBean game = mGameMap.get(packageName);
        CachedThreadPool.getIns().executeCached(new Runnable() {
            @Override
            public void run() {
                // Stays true if the lookup below throws, for example when the package is gone, and
                // the selected game then gets true.
                boolean isBit64 = true;
                try {
                    PackageInfo packageInfo = PackageUtils.getPackageInfo(packageName);
                    File file = new File(packageInfo.applicationInfo.sourceDir);
                    isBit64 = isGame64(file);
                    if (game != null) {
                        game.is64bit = isBit64;
                    }
                } catch (Exception ex) {
                }
                // The selected game may be a separate object from the map entry, so it is updated
                // too when its package matches.
                EntitySimpleAppInfoBean selected = mCurrentSelectGame;
                if (selected != null && TextUtils.equals(selected.pkg, packageName)) {
                    selected.is64bit = isBit64;
                }
            }
        });
    }

    public void onDestory() {
        mCurrentSelectGame = null;
    }

    public boolean isContains(String pkg) {
        return mCacheSupportPkg.contains(pkg);
    }

    /**
     * 外部接口
     * 获取sdcard根路径
     */
    public String getSdcardPath(String packageName) {
        if (isVs()) {
            return getVSSdcardPath(packageName);
        } else {
            File sdcardDir = Environment.getExternalStorageDirectory();
            return sdcardDir.getAbsolutePath();
        }
    }

    /**
     * 虚拟机环境获取SD卡根路径
     */
    public String getVSSdcardPath(String packageName) {
        File sdcardDir = Environment.getExternalStorageDirectory();

        EntitySimpleAppInfoBean game = mGameMap.get(packageName);
        // Unknown packages fall back to the phone ABI. A known game uses its flag, which is only
        // reliable after updateGameBit's background scan.
        boolean isBit64 = null == game ? mPhoneAbi64 : game.is64bit;
        if (isBit64) {
            // 64-bit: the package name becomes a sibling of the storage dir, e.g.
            // /storage/emulated/0 gives /storage/emulated/com.a.b.
            sdcardDir = new File(sdcardDir.getParentFile(), packageName);
        } else {
            // 32-bit: the parent path has its first marker segment swapped for the second. A path
            // without that segment is left unchanged.
            String rootDir = sdcardDir.getParentFile().getAbsolutePath().replace("/x.xx.xxx/",
                    "/xxx.xxxx.xxxxx/");
            sdcardDir = new File(rootDir, packageName);
        }
        // The directory is created on demand. The result of mkdirs is not checked, so the returned
        // path may still not exist.
        if (!sdcardDir.exists()) {
            sdcardDir.mkdirs();
        }
        return sdcardDir.getAbsolutePath();
    }

    /**
     * 外部接口
     * 获取游戏私有目录
     */
    public String getDataPath(String gamePackageName) {
        if (isVs()) {
            // Inside a virtual space every game shares the plugin's own storage, so
            // gamePackageName is ignored.
            return getVSDataPath();
        } else {
            return "/data/data/" + gamePackageName;
        }
    }

    /**
     * 虚拟机环境
     * 获取游戏内部存储路径
     */
    public String getVSDataPath() {
        // getDataDir exists from API 24; before that the files directory, one level lower, is used
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            return PluginApplication.getIns().getDataDir().getAbsolutePath();
        return PluginApplication.getIns().getFilesDir().getAbsolutePath();
    }

    /**
     * 判断游戏是否为64位
     */
    private boolean isGame64(File apkFile) {
        // A phone without 64-bit ABIs cannot run a 64-bit game, so the APK is not opened.
        if (!mPhoneAbi64) {
            return false;
        }
        boolean isApkAbi64 = false;
        try {
            ZipFile zipFile = new ZipFile(apkFile);
            for (FileHeader fileHeader : zipFile.getFileHeaders()) {
                String name = fileHeader.getFileName();
                // "lib/arm64-v8a/libx.so" matches. "lib/armeabi-v7a/libx.so" has no "64" and
                // "lib/x86_64/libx.so" has no "arm", so neither matches.
                if (name.startsWith("lib") && name.contains("arm") && name.contains("64")) {
                    isApkAbi64 = true;
                    break;
                }
            }
        } catch (Exception ex) {
            // An unreadable APK is treated as 32-bit.
            ex.printStackTrace();
        }
        return isApkAbi64;
    }

    /**
     * 获取友盟的eventId
     */
    public String getUMEventId() {
        String umEventId = "";
        try {
            ApplicationInfo applicationInfo = PluginApplication.getIns().getPackageManager().getApplicationInfo(PluginApplication.getIns().getPackageName(), PackageManager.GET_META_DATA);
            // Any failure returns "", but a present Bundle lacking the key yields null.
            umEventId = applicationInfo.metaData.getString("tiger_umeng_id");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return umEventId;
    }

    public String getPluginId() {
        int mPluginId = 0;
        try {
            ApplicationInfo applicationInfo = PluginApplication.getIns().getPackageManager().getApplicationInfo(PluginApplication.getIns().getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getInt gives 0 for a missing key, and any failure also leaves 0, so the
            // result is then "0".
            mPluginId = applicationInfo.metaData.getInt("tiger_plugin_id");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return String.valueOf(mPluginId);
    }


    /**
     * Two %s slots: the marker string, then the package name.
     */
    private static final String EXT_FOTMAT = "%s/app_split/%s";
}
