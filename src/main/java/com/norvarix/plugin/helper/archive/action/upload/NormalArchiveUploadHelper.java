/*
 * Builds the list of files to upload for a normal archive and runs a timed progress dialog while
 * that happens. checkAndPackArchive reads the bean's sdcard and data rule sets and resolves each
 * exclude and include pattern to an absolute path through getRealName. It then adds each include
 * whole, or walks it with collect to skip excluded subtrees, appending to bean.uploadFileList.
 * showUploadingProgress opens the dialog on the main thread and starts addProgress, which re-posts
 * itself every 40 ms. Each tick reads bean.totalSize, progress and the cancel, failure and success
 * flags, so other code steers the dialog by changing those fields.
 */
package com.norvarix.plugin.helper.archive.action.upload;

import android.text.TextUtils;

import com.norvarix.plugin.application.PluginApplication;
import com.norvarix.plugin.bean.archive.ArchiveActionBean;
import com.norvarix.plugin.bean.archive.NormalArchiveUploadBean;
import com.norvarix.plugin.feature.dlg.common.DlgProgress;
import com.norvarix.plugin.helper.GamePluginLog;
import com.norvarix.plugin.utils.HandlerUtils;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class NormalArchiveUploadHelper extends ArchiveUploadBaseHelper<NormalArchiveUploadBean> {
    private static final String TAG = NormalArchiveUploadHelper.class.getSimpleName();

    /**
     * Volatile for the same double-checked locking pattern used in getIns.
     */
    private static volatile NormalArchiveUploadHelper mHelper;

    public static final NormalArchiveUploadHelper getIns() {
        if (mHelper == null) {
            synchronized (NormalArchiveUploadHelper.class) {
                if (mHelper == null) {
                    mHelper = new NormalArchiveUploadHelper();
                }
            }
        }
        return mHelper;
    }


    private NormalArchiveUploadHelper() {
        super();
    }

    @Override
    protected void checkAndPackArchive(ArchiveActionBean bean) {
        String packageName = bean.packageName;
        NormalArchiveUploadBean configBean = bean.archiveUploadBeanNormal;

        // Excludes are resolved before includes because each include checks the finished exclude
        // set.
        if (configBean.sdcard != null) {
            HashSet<String> excludeMap = new HashSet<>();
            boolean isNeedRedirectSDCard = false;
            for (String exclude : configBean.sdcard.exclude) {
                // A %s in a pattern is filled with the bean's getMutliPackage result for its
                // package name.
                if (exclude.contains("%s")) {
                    exclude = String.format(exclude, bean.getMutliPackage(bean.packageName));
                }
                // Paths under Android/data, with or without a leading slash, are rooted at
                // vSdcardUser, and all others at bean.sdcard. For example, "Android/data/%s/files"
                // becomes vSdcardUser/Android/data/<that value>/files.
                if (exclude.startsWith("Android/data/") || exclude.startsWith("/Android/data/")) {
                    exclude = new File(bean.vSdcardUser, exclude).getAbsolutePath();
                } else {
                    if (isNeedRedirectSDCard) {
                        exclude = new File(bean.vSdcard, exclude).getAbsolutePath();
                    } else {
                        exclude = new File(bean.sdcard, exclude).getAbsolutePath();
                    }
                }
                // The resolved path is stored on the bean before getRealName is called with it,
                // and the returned path is what enters the exclude set.
                bean.realName = exclude;
                String path = getRealName(bean, bean.getMutliPackage(bean.packageName), bean.packageName);
                excludeMap.add(path);
            }
            for (String include : configBean.sdcard.include) {
                if (include.contains("%s")) {
                    include = String.format(include, bean.getMutliPackage(bean.packageName));
                }
                if (include.startsWith("Android/data/") || include.startsWith("/Android/data/")) {
                    include = new File(bean.vSdcardUser, include).getAbsolutePath();
                } else {
                    if (isNeedRedirectSDCard) {
                        include = new File(bean.vSdcard, include).getAbsolutePath();
                    } else {
                        include = new File(bean.sdcard, include).getAbsolutePath();
                    }
                }
                bean.realName = include;
                String path = getRealName(bean, bean.getMutliPackage(bean.packageName), bean.packageName);
                // With no excludes the include is added as is, without checking that it exists;
                // otherwise collect adds only existing paths outside the excludes.
                if (excludeMap.isEmpty()) {
                    bean.uploadFileList.add(path);
                } else {
                    collect(new File(path), bean.uploadFileList, excludeMap);
                }
            }
        }
        GamePluginLog.i(TAG, "bean.uploadFileList", bean.uploadFileList);
        if (configBean.data != null) {
            HashSet<String> excludeMap = new HashSet<>();
            GamePluginLog.i(TAG, "configBean.data.exclude", configBean.data.exclude);
            for (String exclude : configBean.data.exclude) {
                // Drops a fixed 10-character prefix, then strips a leading placeholder segment so
                // the rest resolves under vData. A bare placeholder becomes empty and maps to
                // vData itself. For example, a remainder of "%s/files" becomes vData/files.
                exclude = exclude.substring(10);
                if (exclude.startsWith("%s/") || exclude.startsWith("/%s/")) {
                    exclude = exclude.substring(3);
                } else if (TextUtils.equals(exclude, "%s") || TextUtils.equals(exclude, "/%s")) {
                    exclude = "";
                }
                exclude = new File(bean.vData, exclude).getAbsolutePath();
                bean.realName = exclude;
                String path = getRealName(bean, bean.getMutliPackage(bean.packageName), bean.packageName);
                excludeMap.add(path);
            }
            for (String include : configBean.data.include) {
                include = include.substring(10);
                if (include.startsWith("%s/") || include.startsWith("/%s/")) {
                    include = include.substring(3);
                } else if (TextUtils.equals(include, "%s") || TextUtils.equals(include, "/%s")) {
                    include = "";
                }
                include = new File(bean.vData, include).getAbsolutePath();
                GamePluginLog.i(TAG, "include", include);
                bean.realName = include;
                String path = getRealName(bean, bean.getMutliPackage(bean.packageName), bean.packageName);
                // Includes whose mapped path contains this marker are skipped entirely.
                if (path.contains("lionMarket")) {
                    continue;
                }
                if (excludeMap.isEmpty()) {
                    bean.uploadFileList.add(path);
                } else {
                    collect(new File(path), bean.uploadFileList, excludeMap);
                }
            }
        }
    }


    /**
     * Matching is by whole path segments. A path equal to or under an exclude is dropped, and
     * "/a/cache" does not drop "/a/cache2". A path that is an ancestor of an exclude is descended
     * into. Any other existing path is added whole. With exclude "/a/b/cache" and include "/a/b",
     * "/a/b/files" is added and "/a/b/cache" is dropped.
     */
    private void collect(File file, List<String> includeList, HashSet<String> excludeMap) {
        GamePluginLog.i(TAG, "collect", file.getAbsolutePath(), includeList, excludeMap);
        String path = file.getAbsolutePath();
        if (!file.exists()) {
            return;
        }
        if (excludeMap.isEmpty()) {
            includeList.add(path);
        } else {
            boolean contains = false;
            Iterator<String> iterator = excludeMap.iterator();
            while (iterator.hasNext()) {
                String excludeStr = iterator.next();
                GamePluginLog.i(TAG, "collect", path, excludeStr);
                // The first exclude that matches decides the outcome: an exact match or a
                // segment-prefixed match returns without adding, while an exclude that starts with
                // this path marks it for descent.
                if (path.equals(excludeStr) || path.startsWith(excludeStr + File.separator)) {
                    return;
                } else if (excludeStr.startsWith(path)) {
                    contains = true;
                    break;
                }
            }
            GamePluginLog.i(TAG, "collect", "contains", contains);
            if (!contains) {
                includeList.add(path);
            } else {
                if (file.isDirectory()) {
                    File[] files = file.listFiles();
                    // listFiles returns null on an I/O error, and the subtree is then skipped.
                    if (files == null) {
                        return;
                    }
                    for (File subFile : files) {
                        collect(subFile, includeList, excludeMap);
                    }
                } else {
                    // A plain file whose path is a prefix of an exclude has nothing to descend
                    // into, so it is added whole.
                    includeList.add(path);
                }
            }
        }
    }


    /**
     * 展示
     */
    public void showUploadingProgress(ArchiveActionBean bean) {
        // A totalSize of 20 puts addProgress into its first phase, where the bar creeps toward 20
        // of 100.
        bean.totalSize = 20;
        HandlerUtils.runOnMainThread(() -> {
            // addProgress is started only after the dialog exists, because a tick that finds a
            // null dialog ends the chain.
            bean.dlgProgress = new DlgProgress(bean.context);
            bean.dlgProgress.setNotice("存档文件收集中，请稍候~");
            bean.dlgProgress.show();
            addProgress(bean);
        });
    }


    @Override
    protected void addProgress(ArchiveActionBean bean) {
        // Each tick runs 40 ms after the previous one. The chain ends when the context is null,
        // when the dialog is null, or when a branch below returns without re-posting.
        PluginApplication.getIns().postDelayed(() -> {
            if (bean.context == null) {
                return;
            }
            // Cancellation or any failure flag finishes the bean and stops ticking.
            if (bean.cancel || bean.isFail || bean.isUploadFail) {
                bean.finish();
                return;
            }
            if (bean.dlgProgress == null) {
                return;
            }
            // In phase 20 the tick keeps re-posting with progress capped at 20, so after about 20
            // ticks (roughly 800 ms) the bar holds at 20 until totalSize changes. Phase 70 stops
            // the chain.
            if (bean.totalSize == 20) {
                bean.progress++;
                bean.progress = Math.min(bean.progress, 20);
                bean.dlgProgress.setProgress(bean.progress, 100);
                addProgress(bean);
            } else if (bean.totalSize == 70) {
                return;
            } else {
                // For any other totalSize the bar advances one step per tick until progress
                // reaches totalSize or success is set, and then the dialog is dismissed.
                if (bean.progress >= bean.totalSize || bean.cancel || bean.isSuccess) {
                    if (bean.dlgProgress != null) {
                        bean.dlgProgress.dismiss();
                    }
                    return;
                }
                bean.progress++;
                // Re-posting before the bar is updated is harmless, because the next tick runs
                // only after the delay.
                addProgress(bean);
                bean.dlgProgress.setProgress(bean.progress, 100);
            }
        }, 40);
    }
}
