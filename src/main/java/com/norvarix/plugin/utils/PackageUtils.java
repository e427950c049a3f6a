package com.norvarix.plugin.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.norvarix.plugin.application.PluginApplication;

/**
 * Installed-package lookups.
 */
public class PackageUtils {

    /**
     * Returns null when the package is not installed or the name is null or empty.
     */
    public static PackageInfo getPackageInfo(String packageName) {
        try {
            return PluginApplication.getIns().getPackageManager().getPackageInfo(packageName, 0);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The application label, e.g. the name shown under the launcher icon.
     */
    public static String getAppName(PackageInfo packageInfo) {
        PackageManager pm = PluginApplication.getIns().getPackageManager();
        return packageInfo.applicationInfo.loadLabel(pm).toString();
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
