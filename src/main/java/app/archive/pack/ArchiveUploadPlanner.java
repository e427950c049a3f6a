/*
 * Builds the list of local paths to upload for one app's save archive from a CleanRuleSet, and
 * drives a polling progress dialog while that list is gathered. onPackReady turns each sdcard and
 * data rule into an absolute path and passes it through ArchiveController.resolveArchivePath. It
 * then adds the include paths to bean.urlList directly or, when exclude rules exist, walks them
 * with collectFiles so excluded subtrees are left out. prepareCollect shows a ProgressDialog on
 * the main thread, and checkCollectProgress then keeps rescheduling itself through
 * scheduleProgressCheck, reading and advancing counters and flags on the shared PluginInstallTask
 * until it stops or dismisses the dialog.
 */
package app.archive.pack;

import app.archive.transfer.ArchiveController;
import app.clean.rules.CleanRuleSet;
import app.clean.rules.PluginInstallTask;
import app.common.ThreadUtil;
import app.dialog.base.BaseDialog;
import app.dialog.basic.ProgressDialog;
import app.helper.Logger;

import android.text.TextUtils;

import com.norvarix.plugin.application.PluginApplication;

import java.io.File;
import java.util.HashSet;
import java.util.List;

public class ArchiveUploadPlanner extends AbstractArchivePacker<CleanRuleSet> {

    private static final String TAG8 = "i";
    /**
     * Lazily created singleton; volatile so the double-checked locking in getInstance publishes a
     * fully constructed object to other threads.
     */
    private static volatile ArchiveUploadPlanner instance;


    /**
     * Private so that getInstance is the only way to obtain the planner.
     */
    private ArchiveUploadPlanner() {
    }

    /**
     * Adds {@code file} to {@code result}, descending into directories that contain an excluded path
     * and skipping everything that lies inside an excluded path.
     */
    private void collectFiles(File file, List<String> result, HashSet<String> excludes) {
        Logger.log(TAG8, "collect", file.getAbsolutePath(), result, excludes);
        // Becomes true when some exclude lies beneath this path, meaning the path must be split
        // into its children rather than added whole.
        boolean contained = false;


        String path = file.getAbsolutePath();
        // Missing paths are dropped silently, so an include rule naming an absent file or folder
        // adds nothing.
        if (!file.exists()) {
            return;
        }

        // With no excludes the path is added as it is, even for a directory, without listing its
        // children.
        if (excludes.isEmpty()) {
            result.add(path);
            return;
        }


        // Both tests are plain string prefix checks. Example with excludes {/d/save/cache}:
        // /d/save/cache/x starts with the exclude and is skipped; /d/save is a prefix of the
        // exclude, so contained is set and the loop stops; /d/other matches neither and is added
        // whole below.
        for (String uri : excludes) {
            Logger.log(TAG8, "collect", path, uri);
            if (path.startsWith(uri)) {
                return;
            }
            if (uri.startsWith(path)) {
                contained = true;
                break;
            }
        }

        Logger.log(TAG8, "collect", "contains", contained);
        if (!contained) {
            result.add(path);
            return;
        }
        // Only a directory that encloses an exclude is opened, and each child is tested again. For
        // /d/save, the child /d/save/cache is skipped and /d/save/data is added. A plain file that
        // is a prefix of an exclude is still added.
        if (file.isDirectory()) {
            File[] files = file.listFiles();
            // listFiles returns null when the directory can't be read, and then nothing under it
            // is added.
            if (files == null) {
                return;
            }
            for (File f : files) {
                collectFiles(f, result, excludes);
            }
        } else {
            result.add(path);
        }

    }


    /**
     * The unsynchronized check avoids locking once the instance exists, and the second check
     * inside the lock stops two threads from both constructing one.
     */
    public static final ArchiveUploadPlanner getInstance() {
        if (instance == null) {
            synchronized (ArchiveUploadPlanner.class) {
                if (instance == null) {
                    instance = new ArchiveUploadPlanner();
                }
            }
        }
        return instance;
    }


    private void checkCollectProgress(PluginInstallTask bean) {
        // Polling stops without touching the dialog once the task has no activity.
        if (bean.activity == null) {
            return;
        }
        // A cancelled, finished or paused task ends polling by calling launchPage instead of
        // updating progress.
        if (bean.cancelled || bean.finished || bean.paused) {
            bean.launchPage();
            return;
        }
        BaseDialog dialog = bean.resultTarget;
        if (dialog == null) {
            return;
        }

        // When totalBytes is 20, the value prepareCollect sets, readOffset climbs by one per tick
        // but is capped at 20, so the bar stops at 20 of 100 while polling goes on until one of
        // the flags above ends it. A totalBytes of 70 stops polling and leaves the dialog showing.
        if (bean.totalBytes == 20) {
            bean.readOffset = Math.min(++bean.readOffset, 20);

            bean.resultTarget.setProgress(bean.readOffset, 100);
            scheduleProgressCheck(bean);
            return;
        } else if (bean.totalBytes == 70) {
            return;
        }

        // Otherwise the dialog is dismissed once readOffset reaches totalBytes or the task is
        // cancelled or installing. For example, with totalBytes 100 and readOffset 99, one more
        // tick shows 100 and the next tick dismisses.
        if (bean.readOffset >= bean.totalBytes || bean.cancelled || bean.installing) {
            if (dialog != null) {
                dialog.dismiss();
            }
            return;
        }
        bean.readOffset++;


        scheduleProgressCheck(bean);
        bean.resultTarget.setProgress(bean.readOffset, 100);
    }

    /**
     * Must run on the main thread, as prepareCollect arranges; the dialog is stored in
     * bean.resultTarget, where checkCollectProgress reads and updates it.
     */
    private void showCollectingDialog(PluginInstallTask bean) {

        bean.resultTarget = new ProgressDialog(bean.activity);
        ((ProgressDialog) bean.resultTarget).setNotice("存档文件收集中，请稍候~");
        bean.resultTarget.show();
        scheduleProgressCheck(bean);

    }

    public void prepareCollect(PluginInstallTask params) {
        // Setting totalBytes to 20 selects the capped branch of checkCollectProgress for this
        // task.
        params.totalBytes = 20L;

        ThreadUtil.runOnMainThread(() -> showCollectingDialog(params));


    }

    @Override
    public void scheduleProgressCheck(PluginInstallTask params) {
        // Each check posts the next one after a delay of 40, forming the polling loop that
        // checkCollectProgress ends by returning without rescheduling.
        PluginApplication.getIns().postDelayed(() -> checkCollectProgress(params), 40);
    }


    @Override
    public void onPackReady(PluginInstallTask bean) {
        // Fills bean.urlList from the task's CleanRuleSet in two groups, sdcard then data, and
        // each group's excludes filter only that group's includes. For every rule,
        // bean.downloadUrl is set to the rule's absolute path just before resolveArchivePath is
        // called with the bean. urlList is appended to, not cleared.
        String appid = bean.appName;
        CleanRuleSet cleanRuleSet = bean.taskState;
        if (cleanRuleSet.sdcardRules != null) {
            HashSet<String> excludes = new HashSet<>();
            for (String str : cleanRuleSet.sdcardRules.exclude) {
                // A %s in a rule is filled with the name from resolvePackageName, so
                // Android/data/%s/files becomes Android/data/<package>/files.
                if (str.contains("%s")) {
                    str = String.format(str, bean.resolvePackageName(bean.appName));
                }
                // Rules under Android/data, with or without a leading slash, are joined to
                // bean.pluginKey; all other rules are joined to bean.externalDir.
                if (str.startsWith("Android/data/") || str.startsWith("/Android/data/")) {
                    bean.downloadUrl = new File(bean.pluginKey, str).getAbsolutePath();
                } else {

                    bean.downloadUrl = new File(bean.externalDir, str).getAbsolutePath();
                }
                excludes.add(ArchiveController.resolveArchivePath(bean, bean.resolvePackageName(bean.appName), bean.appName));
            }
            for (String str : cleanRuleSet.sdcardRules.include) {
                if (str.contains("%s")) {
                    str = String.format(str, bean.resolvePackageName(bean.appName));
                }

                if (str.startsWith("Android/data/") || str.startsWith("/Android/data/")) {
                    bean.downloadUrl = new File(bean.pluginKey, str).getAbsolutePath();
                } else {
                    bean.downloadUrl = new File(bean.externalDir, str).getAbsolutePath();
                }


                String uri = ArchiveController.resolveArchivePath(bean, bean.resolvePackageName(bean.appName), bean.appName);
                // Without sdcard excludes the resolved include is added whole, even if it does not
                // exist; otherwise collectFiles checks existence and splits directories around the
                // excludes.
                if (excludes.isEmpty()) {
                    bean.urlList.add(uri);
                } else {

                    collectFiles(new File(uri), bean.urlList, excludes);
                }
            }
        }
        Logger.log(TAG8, "bean.uploadFileList", bean.urlList);
        if (cleanRuleSet.dataRules != null) {
            HashSet<String> excludes = new HashSet<>();

            Logger.log(TAG8, "configBean.data.exclude", cleanRuleSet.dataRules.exclude);
            // Each data rule must be at least 10 characters long, or substring throws
            // StringIndexOutOfBoundsException.
            for (String dst : cleanRuleSet.dataRules.exclude) {
                // drop the 10-character prefix of the rule
                dst = dst.substring(10);
                // substring(3) removes "%s/" or "/%s", so "%s/files" becomes "files" and
                // "/%s/files" becomes "/files". Both join to dataPath/files. A bare "%s" or "/%s"
                // means dataPath itself.
                if (dst.startsWith("%s/") || dst.startsWith("/%s/")) {
                    dst = dst.substring(3);
                } else if (TextUtils.equals(dst, "%s") || TextUtils.equals(dst, "/%s")) {
                    dst = "";
                }
                // The trimmed rule is joined to bean.dataPath, so an empty rule yields dataPath
                // itself.
                bean.downloadUrl = new File(bean.dataPath, dst).getAbsolutePath();
                excludes.add(ArchiveController.resolveArchivePath(bean, bean.resolvePackageName(bean.appName), bean.appName));
            }


            // Includes are trimmed exactly like the excludes above, so both sets reach
            // collectFiles in the same form.
            for (String dst : cleanRuleSet.dataRules.include) {
                dst = dst.substring(10);
                if (dst.startsWith("%s/") || dst.startsWith("/%s/")) {
                    dst = dst.substring(3);
                } else if (TextUtils.equals(dst, "%s") || TextUtils.equals(dst, "/%s")) {
                    dst = "";
                }

                String raw = new File(bean.dataPath, dst).getAbsolutePath();
                Logger.log(TAG8, "include", raw);
                bean.downloadUrl = raw;
                String uri = ArchiveController.resolveArchivePath(bean, bean.resolvePackageName(bean.appName), bean.appName);
                // Resolved paths containing this fixed marker string are never added to urlList.
                if (uri.contains("lionMarket")) {
                    continue;
                }
                if (excludes.isEmpty()) {
                    bean.urlList.add(uri);
                } else {
                    collectFiles(new File(uri), bean.urlList, excludes);
                }
            }
        }
    }


}
