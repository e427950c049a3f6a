/*
 * Singleton that returns the PackageInfo of the host's own package, looked up through PackageUtil
 * by the name PluginApplication reports.
 */
package app.plugin.config;

import app.common.PackageUtil;

import android.content.pm.PackageInfo;

import com.norvarix.plugin.application.PluginApplication;

public class PackageInfoProvider {

    private static volatile PackageInfoProvider instance = null;

    /**
     * Double-checked locking over the volatile instance field.
     */
    public static final PackageInfoProvider getInstance() {
        if (null == instance) {
            synchronized (PackageInfoProvider.class) {
                if (null == instance) {
                    instance = new PackageInfoProvider();
                }
            }
        }
        return instance;
    }

    public PackageInfo getSelfPackageInfo() {
        return PackageUtil.g(PluginApplication.getIns().getPackageName());
    }
}
