/*
 * Works out where a supported game keeps its data and files, depending on whether the host's
 * external storage sits under a marked split path. The singleton decides that mode, and whether
 * the device has 64-bit ABIs, once at construction. loadInstalledGames turns the config's
 * newline-separated supportGamePackages list into AppInfo entries for installed packages. It also
 * starts a background scan of each APK for arm64 native libraries, which later updates the
 * matching entry and the current game. installedGames is accessed under the instance lock, while
 * currentGame is a volatile reference set by callers.
 */
package app.plugin.config;

import app.common.PackageUtil;
import app.helper.ThreadPool;
import app.update.AppInfo;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;

import com.norvarix.plugin.application.PluginApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.FileHeader;

public class GameSplitManager {

    private static final String APP_SPLIT_PATH_FORMAT = "%s/app_split/%s";
    /**
     * True when the external storage path contains the first marker segment; decided once in the
     * constructor.
     */
    private boolean virtualStorage;
    private boolean is64bitDevice;

    private List<String> supportedPackages;
    /**
     * Keyed by package name and guarded by synchronized on this instance.
     */
    private HashMap<String, AppInfo> installedGames;
    /**
     * The selected game, set and cleared by callers. The ABI scan may update its is64bit flag.
     */
    private volatile AppInfo currentGame;
    private static volatile GameSplitManager instance = null;

    public static final GameSplitManager getInstance() {
        if (null == instance) {
            synchronized (GameSplitManager.class) {
                if (null == instance) {
                    instance = new GameSplitManager();
                }
            }
        }
        return instance;
    }

    private GameSplitManager() {
        virtualStorage = false;
        is64bitDevice = true;
        supportedPackages = new ArrayList<>();
        installedGames = new HashMap<>();
        currentGame = null;

        String externalPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (externalPath != null && externalPath.contains("x.xx.xxx")) {
            virtualStorage = true;
        } else {
            virtualStorage = false;
        }

        // Reset here so devices below API 21, which lack SUPPORTED_64_BIT_ABIS, count as 32-bit.
        is64bitDevice = false;

        if  (Build.VERSION_CODES.LOLLIPOP <= Build.VERSION.SDK_INT) {
            String[] abis = Build.SUPPORTED_64_BIT_ABIS;
            if (abis != null && abis.length > 0) {
                is64bitDevice = true;
            }
        }

        return;
    }

    /**
     * Returns true when any entry in the APK looks like a 64-bit ARM library. For example,
     * "lib/arm64-v8a/libgame.so" matches because it starts with lib and contains arm and 64. On a
     * 32-bit device the file is never opened, and a read error also yields false.
     */
    private boolean hasArm64Library(File file) {
        boolean result = false;
        if (!is64bitDevice) {
            return result;
        }

        try {
            ZipFile f = new ZipFile(file);
            List<FileHeader> fileHeaders = f.getFileHeaders();
            for (FileHeader header: fileHeaders) {
                String name = header.getFileName();
                 if (name.startsWith("lib") && name.contains("arm") && name.contains("64")) {
                     result = true;
                     break;
                 }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    private void detectGameAbiAsync(final String packageName, final PackageInfo packageInfo) {
        ThreadPool.getInstance().executeCached(new Runnable (){
            @Override
            public void run() {
                // If the package lookup or the APK read fails, the method returns without changing
                // any flag, so the entry keeps its earlier is64bit value.
                boolean is64bit = true;
                try {
                    PackageInfo info = PackageUtil.g(packageName);
                    File file = new File(info.applicationInfo.sourceDir);
                    is64bit = hasArm64Library(file);
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }

                // Updates take the same lock as loadInstalledGames and getSplitDir. A forced
                // reload may have removed the entry in the meantime, hence the null check.
                synchronized (GameSplitManager.this) {
                    AppInfo entry = installedGames.get(packageName);
                    if (entry != null) {
                        entry.is64bit = is64bit;
                    }
                    AppInfo game = currentGame;
                    // The current game may be a different AppInfo object for the same package, so
                    // it is matched by package name.
                    if (game != null && TextUtils.equals(game.pkg, packageName)) {
                        game.is64bit = is64bit;
                    }
                }
            }
        });
    }

    public AppInfo getCurrentGame() {
        return currentGame;
    }

    public String getHostPackageName() {
        return PluginApplication.getIns().getPackageName();
    }

    /**
     * In virtual storage every game shares the host's private data directory; otherwise the
     * per-package path under /data/data is returned.
     */
    public String getGameDataDir(String packageName) {
        if (isVirtualStorage()) {
            return getPrivateDataDir();
        } else {
            return "/data/data/" + packageName;
        }
    }

    public List<AppInfo> listInstalledGames() {
        return loadInstalledGames(false);
    }

    public synchronized List<AppInfo> loadInstalledGames(boolean force) {
        // Rebuilt only when forced or when the map is empty, so a run that finds no game causes a
        // fresh scan on every call.
        if (force || installedGames.isEmpty()) {
            installedGames.clear();
            supportedPackages.clear();

            String supportedList = ConfigManager.getInstance().getConfig().supportGamePackages;
            if (TextUtils.isEmpty(supportedList)) {
                return null;
            }

            // Carriage returns are dropped before splitting, so "a\r\nb" yields "a" and "b". Every
            // line is recorded as supported, even if that package is not installed.
            String pkgList_tmp[] = supportedList.replace("\r","").split("\n");
            for (String packageName: pkgList_tmp) {
                supportedPackages.add(packageName);
                PackageInfo packageInfo = PackageUtil.g(packageName);
                if (packageInfo == null) {
                    continue;
                }
                // In virtual storage a package counts only when its data directory lies in an
                // app_split path.
                if (isVirtualStorage() && !isSplitInstall(packageName, packageInfo.applicationInfo)) {
                    continue;
                }

                AppInfo info = new AppInfo();
                info.title = PackageUtil.c(packageInfo);
                info.pkg = packageName;
                info.versionCode = packageInfo.versionCode;
                info.versionName = packageInfo.versionName;
                installedGames.put(packageName, info);

                detectGameAbiAsync(packageName, packageInfo);
            }
        }

        Collection<AppInfo> values = installedGames.values();
        List<AppInfo> result = null; //null 表示没有白名单，空数据表示白名单列表里的 游戏都没有安装
        // Returns a fixed-size snapshot of the map values in no set order.
        result = Arrays.asList(values.toArray(new AppInfo[0]));
        return result;
    }

    public String getPluginId() {
        int pluginId = 0;
        try {
            ApplicationInfo app = PluginApplication.getIns().getPackageManager().getApplicationInfo(getHostPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = app.metaData;
            // getInt yields 0 when the key is absent. Missing metadata throws and is caught, so
            // the result is "0" in both cases.
            pluginId = metaData.getInt("tiger_plugin_id");

        } catch (Exception e) {
            e.printStackTrace();
        }

        return String.valueOf(pluginId);
    }

    public String getGameStoragePath(String packageName) {
        if (isVirtualStorage()) {
            return getSplitDir(packageName);
        } else {
            return Environment.getExternalStorageDirectory().getAbsolutePath();
        }
    }

    public String getUmengId() {
        String umengId = "";
        try {
            ApplicationInfo app = PluginApplication.getIns().getPackageManager().getApplicationInfo(getHostPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = app.metaData;
            // getString gives null when the key is absent; the empty string remains only when the
            // lookup throws.
            umengId = metaData.getString("tiger_umeng_id");

        } catch (Exception e) {
            e.printStackTrace();
        }

        return umengId;
    }

    public String getPrivateDataDir() {
        // getDataDir exists from API 24 on; older versions fall back to the files directory.
        if (android.os.Build.VERSION.SDK_INT >= 24 ) {
            return PluginApplication.getIns().getDataDir().getAbsolutePath();
        } else {
            return PluginApplication.getIns().getFilesDir().getAbsolutePath();
        }
    }

    public String getSplitDir(String packageName) {
        File externalFileDir = Environment.getExternalStorageDirectory();
        boolean is64bit;
        synchronized (this) {
            AppInfo info = installedGames.get(packageName);
            // Uses the scanned ABI of a listed game, and the device ABI for packages not in
            // installedGames.
            is64bit =  info == null ? is64bitDevice : info.is64bit;
        }
        File appSplit = null;
        if (is64bit) {
            // A 64-bit game gets a folder named after the package next to the external storage
            // directory. A 32-bit game gets the same folder under the parent path with the first
            // marker segment replaced by the second.
            appSplit = new File(externalFileDir.getParentFile(), packageName);
        } else {
            String tmp = externalFileDir.getParentFile().getAbsolutePath();
            tmp = tmp.replace("/x.xx.xxx/", "/xxx.xxxx.xxxxx/");
            appSplit = new File(tmp, packageName);
        }
        // The folder is created when missing, and the result of mkdirs is not checked.
        if (!appSplit.exists())
            appSplit.mkdirs();
        return appSplit.getAbsolutePath();
    }

    public boolean isSupportedPackage(String packageName) {
        // Reflects only the last loadInstalledGames run, so it is empty before the first load.
        return supportedPackages.contains(packageName);
    }

    public boolean isVirtualStorage() {
        return virtualStorage;
    }

    public boolean isSplitInstall(String packageName, ApplicationInfo info) {
        if (info == null || info.dataDir == null) {
            return false;
        }

        // Matches either marker segment followed by /app_split/ and the package name, anywhere in
        // the data directory.
        return info.dataDir.contains(String.format("%s/app_split/%s", "xxx.xxxx.xxxxx", packageName)) ||
            info.dataDir.contains(String.format("%s/app_split/%s", "x.xx.xxx", packageName));
    }

    public boolean isSplitDataDir(String packageName, String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        // Same test as isSplitInstall, applied to any path string. A null or empty path gives
        // false.
        return path.contains(String.format("%s/app_split/%s", "xxx.xxxx.xxxxx", packageName)) ||
            path.contains(String.format("%s/app_split/%s", "x.xx.xxx", packageName));
    }

    public void clearCurrentGame() {
        currentGame = null;
    }

    public void setCurrentGame(AppInfo currentSelectGame) {
        currentGame = currentSelectGame;
    }
}
