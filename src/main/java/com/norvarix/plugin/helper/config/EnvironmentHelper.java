/*
 * Lazily created singleton that looks up the running application's own PackageInfo through
 * PackageUtils.
 */
package com.norvarix.plugin.helper.config;

import android.content.pm.PackageInfo;

import com.norvarix.plugin.application.PluginApplication;
import com.norvarix.plugin.utils.PackageUtils;

public class EnvironmentHelper {
    /**
     * Volatile so the double-checked locking in getIns publishes a fully built instance.
     */
    private static volatile EnvironmentHelper mIns;
    public static final EnvironmentHelper getIns() {
        if (mIns == null) {
            synchronized (EnvironmentHelper.class) {
                if (mIns == null) {
                    mIns = new EnvironmentHelper();
                }
            }
        }

        return mIns;
    }


    /**
     * Looks up the package again on every call; nothing is cached.
     */
    public PackageInfo getPackageInfo() {
        PackageInfo packageInfo = PackageUtils.getPackageInfo(PluginApplication.getIns().getPackageName());
        return packageInfo;
    }
}
