/*
 * Downloads an archive for a plugin install task and records it once it has finished. A request
 * first passes a storage-permission prompt, then a trial download-count check, then a
 * force-upgrade check, and only then does startDownloadTask hand the task to the inherited
 * fetchArchiveConfig. The overridden onArchiveReady either passes the task to the subclass's
 * onVersionOutdated or calls downloadArchiveFile. That method shows a progress dialog, then reuses
 * a complete cached file or streams the file over HTTP. Progress and completion are posted to the
 * main thread, where completion removes the entry from the shared in-flight map, writes it to
 * ArchiveDownDao and notifies listeners.
 */
package app.archive.download2;

import app.archive.ArchiveFiles;
import app.archive.ArchiveType;
import app.archive.cache.ArchiveDownDao;
import app.archive.config.ArchiveConfig;
import app.archive.transfer.ArchiveController;
import app.clean.rules.ModuleInfo;
import app.clean.rules.PluginInstallTask;
import app.common.AnalyticsHelper;
import app.common.BrowserLauncher;
import app.common.PackageUtil;
import app.common.PluginPaths;
import app.common.ThreadUtil;
import app.dialog.basic.ProgressDialog;
import app.dialog.basic.TrackedMessageDialog;
import app.helper.DialogManager;
import app.helper.Logger;
import app.listener.archive.ArchiveDownListenerManager;
import app.network.base.ProgressListener;
import app.permission.ui.StoragePermissionActivity;
import app.plugin.config.ConfigManager;
import a.a.a.j.download.HttpUtils;
import a.a.a.j.account.UserSession;
import app.tool.request.ArchiveShareDownload;
import app.ui.listener.ActivityStackManager;
import app.ui.listener.PermissionResultAdapter;
import app.ui.style.LanguageManager;
import app.archive.listener.ArchiveListener;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.text.Html;

import com.norvarix.plugin.application.PluginApplication;
import com.norvarix.plugin.bean.archive.ArchiveDownloadFileBean;

import java.io.File;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public abstract class ArchiveDownloadBase<T> extends ArchiveController<T> {
    /**
     * Archives currently in flight, keyed by URL MD5. Entries are added by showDownloadingDialog
     * and removed by stopDownload on success or by abortDownload on failure. The map's size counts
     * toward the trial limit, and isDownloading and hasDownloading answer from it.
     */
    private ConcurrentMap<String, ArchiveDownloadFileBean> mDownloadingArchives = new ConcurrentHashMap<>();

    /**
     * Records the download before notifying anyone, so the in-flight entry is gone and the
     * database row exists by the time listeners hear of success. A true isDown also reports the
     * download to the server.
     */
    public void completeDownload(final PluginInstallTask task, boolean isDown) {
        stopDownload(task.pluginInfo, isDown);
        finishDownload(task);
    }

    /**
     * Broadcasts completion by URL MD5, then calls the task's listener. An exception thrown by
     * that listener is printed and swallowed so it cannot break the completion path.
     */
    private void finishDownload(PluginInstallTask task) {
        String urlMd5 = task.pluginInfo.getUrlMd5();
        ArchiveDownListenerManager.getInstance().onStart2(urlMd5);
        if (task.errorListener != null) {
            try {
                task.errorListener.onDownloadSuc();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Registers the archive only if its URL MD5 is not already in the map, so a repeated start
     * keeps the first bean. The bean's archiveFile comes from PluginPaths, separately from
     * task.cacheFile. The non-cancelable dialog is stored in task.resultTarget, which postProgress
     * and abortDownload use later.
     */
    private void showDownloadingDialog(final PluginInstallTask task) {
        final ModuleInfo aArchiveInfo = task.pluginInfo;
        if (aArchiveInfo != null && !this.mDownloadingArchives.containsKey(aArchiveInfo.getUrlMd5())) {
            ArchiveDownloadFileBean fileBean = new ArchiveDownloadFileBean();
            fileBean.urlMd5 = aArchiveInfo.getUrlMd5();
            fileBean.archiveInfo = aArchiveInfo;
            File archiveFile = PluginPaths.getArchiveFile(aArchiveInfo.getUrlMd5());
            fileBean.archiveFile = archiveFile;
            this.mDownloadingArchives.put(aArchiveInfo.getUrlMd5(), fileBean);
        }

        ThreadUtil.runOnMainThread(() -> {
            task.resultTarget = new ProgressDialog(task.activity);
            task.resultTarget.setNotice(("存档下载中，下载后点击使用自动使用存档并启动游戏~"));
            task.resultTarget.setCancelable(false);
            task.resultTarget.show();
        });
    }

    /**
     * Reports the archive id first when isDown is true. A bean is written to the database only if
     * it was still in the map, so a second call for the same archive inserts nothing. The current
     * package name is stamped on the bean just before the insert.
     */
    private void stopDownload(ModuleInfo aArchiveInfo, final boolean isDown) {
        if (aArchiveInfo == null) {
            return;
        }

        if (isDown) {
            sendArchiveRequest(String.valueOf(aArchiveInfo.id));
        }

        // 下载完成的存档记录写入数据库
        final ArchiveDownloadFileBean fileBean = mDownloadingArchives.remove(aArchiveInfo.getUrlMd5());
        if (fileBean != null) {
            fileBean.packageName = PluginApplication.getIns().getPackageName();
            ArchiveDownDao.insert(fileBean);
        }

    }

    public static void runAfterLimitCheck(ArchiveDownloadBase downloader, Activity activity, Runnable runnable) {
        downloader.checkDownloadLimit(activity, runnable);
    }

    /**
     * Runs the action right away when the package named by the cached config key is installed, or
     * when trial-by-count is off. Otherwise the action runs only while saved plus in-flight
     * downloads stay below a positive limit.
     */
    private void checkDownloadLimit(final Activity activity, final Runnable runnable) {
        String cachedKey = ConfigManager.getInstance().getCachedKey();
        PackageInfo packageInfo = PackageUtil.getPackageInfo(cachedKey);
        if (packageInfo != null) {
            runnable.run();
        } else {
            ArchiveConfig config = ConfigManager.getInstance().getConfig();
            if (!config.isTrialByCount()) {
                runnable.run();
            } else {
                // With a limit of 3, two saved downloads and none in flight give 2 < 3, so the
                // action runs. Two saved and one in flight give 3, which is not below 3, so the
                // limit dialog appears instead.
                int downloadCount = ArchiveDownDao.listAll().size() + this.mDownloadingArchives.size();
                int limit = config.trialDownloadLimit;
                if (limit > 0 && limit > downloadCount) {
                    runnable.run();
                } else {
                    // Back presses and outside touches cannot close this dialog, and it has no
                    // cancel button. Its sure button logs an event and opens the configured URL,
                    // while its cancel listener finishes every activity and exits the process.
                    TrackedMessageDialog limitDialog = new TrackedMessageDialog(activity);
                    limitDialog.setCancelable(false);
                    limitDialog.setCancelableDimmed(false);
                    limitDialog.setCanceledOnTouchOutside(false);
                    limitDialog.setTitle(LanguageManager.getInstance().getStrings().mTextDlgTitle);
                    limitDialog.setContent(Html.fromHtml(config.trialEndTips));
                    limitDialog.setSureText(LanguageManager.getInstance().getStrings().mTextGoSearch);
                    limitDialog.hideCancelButton();
                    limitDialog.setCancelListener2((view, dialog) -> {
                        ActivityStackManager.getInstance().finishAllActivities();
                        System.exit(-1);
                    });
                    limitDialog.setSureListener2((view, dialog) -> {
                        AnalyticsHelper.trackEvent("去搜索_体验");
                        BrowserLauncher.openInBrowser(activity, ConfigManager.getInstance().getConfig().goCcplayUrl);
                    });
                    // Other dialogs on the activity are dismissed first, leaving the limit dialog
                    // alone on screen.
                    DialogManager.getInstance().dismissAllSafely(activity);
                    limitDialog.show();
                }
            }
        }
    }

    /**
     * Called from onArchiveReady for an installed app that is too old. Implementations choose
     * whether to continue with downloadArchiveFile or stop with abortDownload.
     */
    public abstract void onVersionOutdated(PluginInstallTask task);

    public static void startDownloadTask(ArchiveDownloadBase archiveDownloadBase, PluginInstallTask pluginInstallTask) {
        archiveDownloadBase.fetchArchiveConfig(pluginInstallTask);
    }

    /**
     * Runs entirely on the main thread. Dialog and listener updates are throttled to gaps over 50
     * ms via task.lastUpdateTime: after an update at 1000 ms, one at 1040 ms is skipped and one at
     * 1060 ms passes. The finishing step is not throttled, so completion still happens when its
     * progress update is dropped. isPyq becomes completeDownload's isDown.
     */
    private void postProgress(final PluginInstallTask task, final long current, final long total, final boolean isPyq, final boolean isFinished) {
        ThreadUtil.runOnMainThread(new Runnable() {

            @Override
            public void run() {
                Logger.log("downloadSuccess", current, task.totalBytes);
                long currentTime = System.currentTimeMillis();
                if (currentTime - task.lastUpdateTime > 50) {
                    task.lastUpdateTime = currentTime;
                    // The dialog is sized by task.totalBytes, while listeners receive the total
                    // reported by the caller.
                    task.resultTarget.setProgress(current, task.totalBytes);
                    ArchiveDownListenerManager.getInstance().onProgress(task.pluginInfo.getUrlMd5(), current, total);
                }

                if (isFinished) {
                    task.resultTarget.dismiss();
                    completeDownload(task, isPyq);
                }
            }
        });
    }

    public static void postProgressStatic(ArchiveDownloadBase archiveDownloadBase, PluginInstallTask task, long current, long total, boolean isPyq, boolean isFinished) {
        archiveDownloadBase.postProgress(task, current, total, isPyq, isFinished);
    }

    public boolean isDownloading(String primaryKey) {
        if (primaryKey == null) {
            return false;
        }
        if (this.mDownloadingArchives.containsKey(primaryKey)) {
            return true;
        }
        return false;
    }

    /**
     * Sends a share-download report for archiveId with the current user id; its result is not
     * examined here.
     */
    public void sendArchiveRequest(String archiveId) {
        ArchiveShareDownload request = new ArchiveShareDownload();
        request.setId(archiveId);
        request.setUserId(UserSession.getInstance().getUserId());
        request.setSource();
        request.execute();
    }

    /**
     * The outdated branch needs all three conditions: the app is installed, its versionCode is at
     * or below minVersionCode, and the archive reports an update. With a minimum of 100, version
     * 100 qualifies and 101 does not. An app that is not installed goes straight to download.
     */
    @Override
    public void onArchiveReady(final PluginInstallTask task) {
        PackageInfo packageInfo = PackageUtil.getPackageInfo(task.appName);
        if (packageInfo != null && packageInfo.versionCode <= ConfigManager.getInstance().getConfig().minVersionCode && task.pluginInfo.isUpdateAvailable(packageInfo)) {
            this.onVersionOutdated(task);
        } else {
            downloadArchiveFile(task);
        }
    }

    /**
     * Drops the in-flight entry at once without writing to the database, which frees a slot under
     * the trial limit. On the main thread it closes the progress dialog if one exists and reports
     * failure through notifyFail.
     */
    public void abortDownload(final PluginInstallTask task) {
        this.mDownloadingArchives.remove(task.pluginInfo.getUrlMd5());
        ThreadUtil.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (task.resultTarget != null) {
                    task.resultTarget.dismiss();
                }

                task.notifyFail();
                if (task.cancelled) {
                }
            }
        });
    }

    /**
     * Public entry point. Once permission is granted, the limit check runs first, then a task is
     * built from the arguments and started after checkForceUpgrade allows it.
     */
    public void requestDownload(final Activity context, final String packageName, final ModuleInfo module, final ArchiveType actionEnum, final ArchiveListener listener) {
        StoragePermissionActivity.requestStoragePermission(context, new PermissionResultAdapter() {
            private void startTask(PluginInstallTask task) {
                startDownloadTask(ArchiveDownloadBase.this, task);
            }

            private void prepareAndStart(String appName, Activity activity, ModuleInfo archiveInfo, ArchiveType type, ArchiveListener archiveListener) {
                PluginInstallTask task = new PluginInstallTask(appName);
                task.activity = activity;
                task.appName = appName;
                // The source is fixed to TYPE_DOWN, while the caller's actionEnum goes into
                // statusCallback.
                task.sourceStream = ArchiveType.TYPE_DOWN;
                task.pluginInfo = archiveInfo;
                task.statusCallback = type;
                task.errorListener = archiveListener;
                ArchiveDownloadBase.this.checkForceUpgrade(activity, () -> startTask(task));
                AnalyticsHelper.trackEvent("存档下载");
            }

            @Override
            public void onPermissionSuc() {
                super.onPermissionSuc();
                runAfterLimitCheck(ArchiveDownloadBase.this, context, () -> prepareAndStart(packageName, context, module, actionEnum, listener));
            }
        });
    }

    /**
     * Registers the archive and shows the dialog before any progress arrives. If the cache file
     * already holds at least archiveSize bytes, completion is posted at once with isPyq false, so
     * no server report is sent: a 2048-byte archive with a 2048-byte cache file is done. A missing
     * file has length 0 and is downloaded.
     */
    public void downloadArchiveFile(final PluginInstallTask task) {
        task.cacheFile = ArchiveFiles.getArchiveFile(task.pluginInfo);
        task.totalBytes = task.pluginInfo.archiveSize;
        showDownloadingDialog(task);
        if (task.cacheFile.length() >= task.totalBytes) {
            postProgress(task, task.totalBytes, task.totalBytes, false, true);
        }else {
            HttpUtils.download(task.pluginInfo.archiveUrl, task.cacheFile, new ProgressListener() {

                @Override
                public void onProgress(long currentBytes, long contentLength, boolean done) {
                    // Every HTTP callback passes isPyq as true, so a finished network download is
                    // reported to the server.
                    postProgressStatic(ArchiveDownloadBase.this, task, currentBytes, contentLength, true, done);
                }

                @Override
                public boolean isCancelled() {
                    return task.cancelled;
                }

                @Override
                public void onFail() {
                    // The task is marked finished before the abort.
                    task.finished = true;
                    abortDownload(task);
                }
            });
        }
    }

    /**
     * Asks the task to restart only when it is not cancelable; otherwise nothing happens.
     */
    public void startIfIdle(final PluginInstallTask task) {
        if (!task.isCancelable()) {
            task.needsRestart();
        }
    }

    public boolean hasDownloading() {
        if (mDownloadingArchives.isEmpty()) {
            return false;
        }
        return true;
    }
}
