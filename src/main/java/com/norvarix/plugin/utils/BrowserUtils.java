/*
 * Opens a URL in an outside browser activity. On vivo or OPPO devices, as RomHelper reports them,
 * it first looks for an installed system browser package and pins the VIEW intent to it. The pin
 * is dropped again when no activity resolves for it. A long toast is shown, and 250 ms later a
 * chooser wrapping the intent is started in a new task. An ActivityNotFoundException raised inside
 * the try block hands the URL to AppManager.openUrl instead.
 */
package com.norvarix.plugin.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.norvarix.plugin.application.PluginApplication;
import com.norvarix.plugin.helper.AppManager;
import com.norvarix.plugin.helper.RomHelper;

public class BrowserUtils {
    // 系统默认浏览器
    private static final String OPPO_SYSTEM_BROWSER_PACKGE_NAME = "com.android.browser";
    /**
     * OPPO devices check this package first, then the _3 name, and last the plain
     * com.android.browser name.
     */
    private static final String OPPO_SYSTEM_BROWSER_PACKGE_NAME_2 = "com.heytap.browser";
    private static final String OPPO_SYSTEM_BROWSER_PACKGE_NAME_3 = "com.coloros.browser";
    /**
     * This is the only package checked on vivo devices. When it is not installed, pkgName stays
     * empty and the intent is not pinned.
     */
    private static final String VIVO_SYSTEM_BROWSER_PACKGE_NAME = "com.vivo.browser";

    /**
     * 调用系统浏览器
     *
     * @param context  which is context
     * @param tempUrl， which is jump url
     */
    public static void openBrowser(final Context context, String tempUrl) {

        // 判断是否有浏览器，有就打开
        try {
            // Empty means no package pin. It stays empty on other ROMs and when none of the
            // candidate packages is installed.
            String pkgName = "";
            if (RomHelper.isVivo() || RomHelper.isOppo()) {

                if (RomHelper.isVivo()) {
                    // 优先vivo系统浏览器
                    if (PackageUtils.isPackageInstalled(context, VIVO_SYSTEM_BROWSER_PACKGE_NAME)) {
                        pkgName = VIVO_SYSTEM_BROWSER_PACKGE_NAME; // vivo 系统浏览器
                    }
                } else if (RomHelper.isOppo()) {
                    // 优先oppo系统浏览器
                    if (PackageUtils.isPackageInstalled(context, OPPO_SYSTEM_BROWSER_PACKGE_NAME_2)) {
                        pkgName = OPPO_SYSTEM_BROWSER_PACKGE_NAME_2; // oppo 系统浏览器
                    } else if (PackageUtils.isPackageInstalled(context, OPPO_SYSTEM_BROWSER_PACKGE_NAME_3)) {
                        pkgName = OPPO_SYSTEM_BROWSER_PACKGE_NAME_3; // oppo 系统浏览器
                    } else if (PackageUtils.isPackageInstalled(context, OPPO_SYSTEM_BROWSER_PACKGE_NAME)) {
                        pkgName = OPPO_SYSTEM_BROWSER_PACKGE_NAME; // oppo 系统浏览器
                    }
                }
            }

            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(tempUrl);
            intent.setData(content_url);

            if ((RomHelper.isVivo() || RomHelper.isOppo()) && !TextUtils.isEmpty(pkgName)) {
                // 如果是oppo或vivo加载系统浏览器
                intent.setPackage(pkgName);
            }

            // The chooser is built only when this runs, so the setPackage(null) below still
            // reaches the intent it wraps. FLAG_ACTIVITY_NEW_TASK is required when context is not
            // an Activity.
            Runnable runnable = () -> {
                ToastUtils.getIns().showLongToast("正在唤起浏览器...");
                PluginApplication.mApplication.postDelayed(() -> {
                    Intent _intent = Intent.createChooser(intent, "请选择浏览器");
                    _intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(_intent);
                }, 250);
            };

            // 指定的浏览器无法处理时清除包名
            if (intent.resolveActivity(context.getPackageManager()) == null) {
                // Nothing in the pinned package handles the URL, so the pin is cleared and the
                // chooser offers every installed handler.
                intent.setPackage(null);
            }
            runnable.run();

        } catch (ActivityNotFoundException exception) {
            // The fallback receives the same unparsed URL string.
            AppManager.openUrl(context, tempUrl);
        }
    }

}
