/*
 * Drives the archive flow for a PluginInstallTask: it fetches the task's rule set, maps archive
 * paths from the original app's storage onto the plugin's directories, polls progress into a
 * dialog and reports failures. fetchArchiveConfig fills task.config and task.taskState and then
 * calls onArchiveReady on the main thread. resolveArchivePath later reads taskState's sdcard
 * rules. Path mapping first rewrites a path by those rules. It then sorts the path by prefix,
 * rebases it under pluginKey, pluginRoot or dataPath, and checks that it stays inside.
 */
package app.archive.transfer;

import app.archive.ArchiveType;
import app.archive.PluginConfigCache;
import app.archive.listener.TaskCallback;
import app.archive.normal.NormalArchiveHandler;
import app.clean.rules.CleanRuleSet;
import app.clean.rules.JsonLoadable;
import app.clean.rules.PluginConfig;
import app.clean.rules.PluginInstallTask;
import app.common.AnalyticsHelper;
import app.common.ThreadUtil;
import app.common.ToastUtil;
import app.dialog.base.BaseDialog;
import app.dialog.basic.MessageDialog;
import app.dialog.basic.ProgressDialog;
import app.helper.DialogManager;
import app.helper.SystemUtils;
import app.helper.TrialTimer;
import app.plugin.config.ConfigManager;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;

import com.norvarix.plugin.application.PluginApplication;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;

/**
 * 存档流程控制
 */
public class ArchiveController<T> {

    private static final String TAG = "f";

    /**
     * Example with originPkg a.b and pkgId c.d: "/sdcard/Android/data/a.b/f" becomes
     * "/Android/data/c.d/f" and ends as pluginKey plus that path. Paths already under pluginRoot
     * or pluginKey are only checked and returned.
     */
    public static String resolveArchivePath(PluginInstallTask JsonLoadable, String originPkg, String pkgId) {
        String filePath = JsonLoadable.downloadUrl;
        if (filePath.startsWith(JsonLoadable.pluginRoot)) {
            requireInside(JsonLoadable.pluginRoot, new File(filePath));
            return filePath;
        } else if (filePath.startsWith(JsonLoadable.pluginKey)) {
            requireInside(JsonLoadable.pluginKey, new File(filePath));
            return filePath;
        } else {
            // The branches below sort the path as rewritten by the sdcard rules, not the original
            // one.
            filePath = resolveSdcardPath(JsonLoadable, filePath);
            // The Android/data tests come before the plain /sdcard/ test; otherwise app-private
            // sdcard paths would be placed under pluginRoot instead of pluginKey.
            if (!filePath.startsWith("/sdcard/Android/data/") && !filePath.startsWith("sdcard/Android/data/")) {
                if (!filePath.contains("/Android/data") && !filePath.startsWith("Android/data/")) {
                    if (filePath.startsWith("/sdcard/") || filePath.startsWith("sdcard/")) {
                        filePath = filePath.substring(7);
                        filePath = replacePackageName(filePath, originPkg, pkgId);
                        filePath = requireInside(JsonLoadable.pluginRoot, new File(JsonLoadable.pluginRoot, filePath));
                    } else if (filePath.startsWith("/data/data/") || filePath.startsWith("data/data/")) {
                        // substring(10) leaves "/pkg/..." from "/data/data/" or "pkg/..." from
                        // "data/data/". For example, "/data/data/c.d/files/x" with pkgId c.d
                        // becomes "/files/x" under dataPath. A path naming neither package keeps
                        // its package segment.
                        filePath = filePath.substring(10);
                        if (!filePath.startsWith(pkgId) && !filePath.startsWith("/" + pkgId)) {
                            if (filePath.startsWith(originPkg) || filePath.startsWith("/" + originPkg)) {
                                filePath = filePath.substring(originPkg.length() + 1);
                            }
                        } else {
                            filePath = filePath.substring(pkgId.length() + 1);
                        }
                        filePath = requireInside(JsonLoadable.dataPath, new File(JsonLoadable.dataPath, filePath));
                    }
                } else {
                    filePath = replacePackageName(filePath, originPkg, pkgId);
                    filePath = requireInside(JsonLoadable.pluginKey, new File(JsonLoadable.pluginKey, filePath));
                }
            } else {
                // substring(7) drops "/sdcard" or "sdcard/", both seven characters long.
                filePath = filePath.substring(7);
                filePath = replacePackageName(filePath, originPkg, pkgId);
                filePath = requireInside(JsonLoadable.pluginKey, new File(JsonLoadable.pluginKey, filePath));
            }

            // A path matching none of the prefixes is returned as rewritten by the sdcard rules,
            // with no containment check.
            return filePath;
        }
    }

    /**
     * Canonical paths resolve ".." and links before comparing. The added separator stops a sibling
     * such as /a/bc from passing as inside /a/b. An empty base skips the check. A path outside the
     * base, or an IOException, throws IllegalArgumentException. The return value is absolute but
     * not canonical.
     */
    private static String requireInside(String base, File target) {
        if (!TextUtils.isEmpty(base)) {
            try {
                String basePath = new File(base).getCanonicalPath();
                String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
                String targetPath = target.getCanonicalPath();
                if (!targetPath.equals(basePath) && !targetPath.startsWith(prefix)) {
                    throw new IllegalArgumentException("Path outside " + base + ": " + target);
                }
            } catch (IOException e) {
                throw new IllegalArgumentException(e);
            }
        }
        return target.getAbsolutePath();
    }


    public static String getString(int resId, Object... formatArgs) {
        return PluginApplication.getIns().getString(resId, formatArgs);
    }


    /**
     * Performs one polling step. A cancelled, finished or paused task is stopped. Once readOffset
     * reaches totalBytes or installing is set, the dialog is dismissed. Otherwise the dialog is
     * updated and the next step is scheduled. Only that last branch reschedules, so polling also
     * ends on a null activity or a null dialog.
     */
    private void checkProgress(PluginInstallTask JsonLoadable) {
        if (JsonLoadable.activity != null) {
            if (JsonLoadable.cancelled || JsonLoadable.finished || JsonLoadable.paused) {
                JsonLoadable.stop();
            } else if (JsonLoadable.readOffset >= JsonLoadable.totalBytes || JsonLoadable.installing) {
                if (JsonLoadable.resultTarget != null) {
                    final BaseDialog dialog = JsonLoadable.resultTarget;
                    dialog.dismiss();
                }

            } else {
                if (JsonLoadable.resultTarget == null) {
                    return;
                }
                final ProgressDialog dialog = JsonLoadable.resultTarget;
                dialog.setProgress(JsonLoadable.readOffset, JsonLoadable.totalBytes);
                scheduleProgressCheck(JsonLoadable);
            }
        }
    }


    /**
     * Swaps every "Android/data/<originPkg>/" for the pkgId form. The trailing slash keeps
     * originPkg a.b from matching a.bc.
     */
    public static String replacePackageName(String path, String originPkg, String pkgId) {
        path = path.replace(String.format("Android/data/%s/", originPkg), String.format("Android/data/%s/", pkgId));
        return path;
    }

    /**
     * Strips the sdcard prefix as resolveArchivePath does. If the result begins with one of the
     * abandoned prefixes, that prefix is replaced with the first include, formatted with the
     * resolved package name when it holds %s. With no match, no abandons, a path of another form,
     * or any exception such as an empty includes list, the input is returned unchanged.
     */
    private static String resolveSdcardPath(PluginInstallTask JsonLoadable, String filePath) {
        try {
            String path = null;
            if (!filePath.startsWith("/sdcard/Android/data/") && !filePath.startsWith("sdcard/Android/data/")) {
                if (!filePath.contains("/Android/data") && !filePath.startsWith("Android/data/")) {
                    if (filePath.startsWith("/sdcard/") || filePath.startsWith("sdcard/")) {
                        path = filePath.substring(7);
                    }
                } else {
                    path = filePath;
                }
            } else {
                path = filePath.substring(7);
            }
            if (TextUtils.isEmpty(path)) {
                return filePath;
            } else {
                CleanRuleSet.PathRules entry = JsonLoadable.taskState.sdcardRules;
                if (entry.abandons.isEmpty()) {
                    return filePath;
                } else {
                    String savePath = entry.includes.get(0);
                    if (savePath.contains("%s")) {
                        savePath = String.format(savePath, JsonLoadable.resolvePackageName(JsonLoadable.appName));
                    }

                    Iterator<String> loadArchiveTaskHandler = entry.abandons.iterator();

                    String loadArchiveTaskHandler2;
                    do {
                        if (!loadArchiveTaskHandler.hasNext()) {
                            return filePath;
                        }

                        loadArchiveTaskHandler2 = loadArchiveTaskHandler.next();
                    } while (!path.startsWith(loadArchiveTaskHandler2));

                    // String.replace swaps every occurrence of the prefix. The result is built
                    // from the stripped path, so the removed sdcard prefix is not put back.
                    return path.replace(loadArchiveTaskHandler2, savePath);
                }
            }
        } catch (Exception e) {
            return filePath;
        }
    }

    public void showArchiveDialog(Context context, BaseDialog dialog) {
        DialogManager.getInstance().addDialog(context, dialog);
    }

    /**
     * Posts one checkProgress call 40 ms later. checkProgress calls back here, which makes a
     * repeating poll.
     */
    public void scheduleProgressCheck(final PluginInstallTask JsonLoadable) {
        PluginApplication.getIns().postDelayed(new Runnable() {
            @Override
            public void run() {
                checkProgress(JsonLoadable);
            }
        }, 40L);
    }

    /**
     * Both outcomes are posted to the main thread. onResult casts the rule set to CleanRuleSet,
     * the type PluginConfigCache builds.
     */
    public void fetchArchiveConfig(final PluginInstallTask task) {
        PluginConfigCache.getInstance().fetchConfig(task.appName, new TaskCallback<JsonLoadable>() {

            @Override
            public void onStart() {
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        showDownloadError(task);
                    }
                });
            }

            @Override
            public void onResult(PluginConfig bean, JsonLoadable uploadBean) {
                task.config = bean;
                task.taskState = (CleanRuleSet) uploadBean;
                ThreadUtil.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        onArchiveReady(task);
                    }
                });
            }
        });
    }


    /**
     * Does nothing in this class. It is reached once task.config and task.taskState are set.
     */
    public void onArchiveReady(PluginInstallTask task) {
    }


    /**
     * The toast is chosen by sourceStream: TYPE_DOWN, TYPE_USE, or the upload text for anything
     * else. notifyFail runs in every case.
     */
    public void showDownloadError(PluginInstallTask JsonLoadable) {
        if (ArchiveType.TYPE_DOWN.equals(JsonLoadable.sourceStream)) {
            ToastUtil.getInstance().show("存档配置文件下载失败，请检查网络后重试~若多次失败请反馈给我们~");
        } else if (ArchiveType.TYPE_USE.equals(JsonLoadable.sourceStream)) {
            ToastUtil.getInstance().show("存档配置文件下载失败导致无法使用存档，请检查网络后重试~若多次失败请反馈给我们~");
        } else {
            ToastUtil.getInstance().show("存档配置文件下载失败导致无法上传存档，请检查网络后重试~若多次失败请反馈给我们~");
        }
        JsonLoadable.notifyFail();
    }

    /**
     * Changes content in place; nothing is returned.
     */
    public void handleArchiveBytes(PluginInstallTask JsonLoadable, byte[] content) {
        NormalArchiveHandler.getInstance().xorBytes(content);
    }

    public void runOnMain(Runnable r) {
        ThreadUtil.runOnMainThread(r);
    }

    /**
     * When force-guide is on, the market app is present and the notice has not been shown today, a
     * dialog appears and r does not run. Otherwise r runs at once. Only the confirm button marks
     * the notice as shown today, so after a cancel it can appear again.
     */
    public void checkForceUpgrade(Context context, Runnable r) {
        if (ConfigManager.getInstance().isForceGuide() && PluginApplication.getIns().hasCCMarket() && !TrialTimer.getInstance().isMarketNoticeShownToday()) {
            final MessageDialog dialog1 = new MessageDialog(context);
            dialog1.setContent(Html.fromHtml(ConfigManager.getInstance().getConfig().forceGuideNotice));
            dialog1.setSureText("打开蛟螭应用");
            dialog1.setSureListener2((view, buttonIndex) -> {
                AnalyticsHelper.trackEvent("qiangzhuang_click");
                TrialTimer.getInstance().markMarketNoticeShown();
                SystemUtils.launchApp(context, ConfigManager.getInstance().getCachedKey());
            });
            dialog1.setCancelText("我知道了");
            dialog1.setCancelListener2((view, buttonIndex) -> {
                AnalyticsHelper.trackEvent("qiangzhuang_cancel");
                dialog1.dismiss();
            });
            AnalyticsHelper.trackEvent("qiangzhuang_window");
            dialog1.show();
        } else {
            r.run();
        }
    }


}
