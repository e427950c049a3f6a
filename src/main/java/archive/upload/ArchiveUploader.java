/*
 * Singleton upload task that gathers the paths to upload and shows a progress dialog while
 * gathering. collectUploadFiles handles the sdcard and data sections of the config in turn. For
 * each section it first builds a set of resolved exclude paths, then adds each include directly or
 * walks it with collectFilesRecursive. bean.realName is the scratch input that resolvePath reads.
 * startCollecting sets totalSize to 20 as a marker and shows the dialog, which starts a 40 ms
 * updateProgress loop.
 */
package archive.upload;

import android.text.TextUtils;

import com.ralrivia.tool.application.ToolApplication;
import com.ralrivia.tool.bean.archive.ArchiveActionBean;
import com.ralrivia.tool.bean.archive.NormalArchiveUploadBean;

import tool.app.core.dialog.ProgressDialog;
import tool.app.core.helper.LogUtils;
import tool.app.core.helper.archive.task.ArchiveTaskBase;
import tool.app.core.util.ThreadUtils;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class ArchiveUploader extends ArchiveUploadTask<NormalArchiveUploadBean> {
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    private static volatile ArchiveUploader instance = null;
    private static final String TAG = "i";

    private ArchiveUploader() {
       super();
    }

    public static final ArchiveUploader getInstance() {
        if (instance == null) {
            synchronized (ArchiveUploader.class) {
                if (instance == null) {
                    instance = new ArchiveUploader();
                }
            }
        }
        return instance;
    }

    @Override
    public void postProgress(ArchiveActionBean bean) {
        // Each tick is scheduled 40 ms later. The loop goes on only while updateProgress posts
        // again.
        ToolApplication.getIns().postDelayed(() -> updateProgress(bean), 40L);
    }

    public void startCollecting(ArchiveActionBean bean) {
        // updateProgress reads 20 as the collecting mode.
        bean.totalSize = 20L;
        ThreadUtils.runOnUi(() -> showProgressDialog(bean));
    }

    @Override
    public void collectUploadFiles(ArchiveActionBean bean) {
        String pkg = bean.packageName;
        NormalArchiveUploadBean configBean = bean.archiveUploadBeanNormal;
        if (configBean.sdcard != null) {
            HashSet<String> excludes = new HashSet<>();

            // "%s" is replaced with the package from getMutliPackage. Paths under Android/data/
            // resolve against vSdcardUser and all others against sdcard; resolvePath reads the
            // realName set just before.
            for (String excl : configBean.sdcard.exclude) {
                if (excl.contains("%s")) {
                    excl = String.format(excl, bean.getMutliPackage(bean.packageName));
                }

                if (!excl.startsWith("Android/data/") && !excl.startsWith("/Android/data/")) {
                    bean.realName = (new File(bean.sdcard, excl)).getAbsolutePath();
                } else {
                    bean.realName = (new File(bean.vSdcardUser, excl)).getAbsolutePath();
                }
                excludes.add(ArchiveTaskBase.resolvePath(bean, bean.getMutliPackage(bean.packageName), bean.packageName));
            }

            for (String path : configBean.sdcard.include) {
                if (path.contains("%s")) {
                    path = String.format(path, bean.getMutliPackage(bean.packageName));
                }

                if (!path.startsWith("Android/data/") && !path.startsWith("/Android/data/")) {
                    bean.realName = (new File(bean.sdcard, path)).getAbsolutePath();
                } else {
                    bean.realName = (new File(bean.vSdcardUser, path)).getAbsolutePath();
                }

                String tPath = ArchiveTaskBase.resolvePath(bean, bean.getMutliPackage(bean.packageName), bean.packageName);
                // With no excludes the include root is added without an existence check. With
                // excludes, the walk skips missing paths.
                if (excludes.isEmpty()) {
                    bean.uploadFileList.add(tPath);
                } else {
                    collectFilesRecursive(new File(tPath), bean.uploadFileList, excludes);
                }
            }
        }

        LogUtils.log(TAG, "bean.uploadFileList", bean.uploadFileList);
        if (configBean.data != null) {
            HashSet<String> excludes = new HashSet<>();
            LogUtils.log(TAG, "configBean.data.exclude", configBean.data.exclude);

            for (String excl : configBean.data.exclude) {
                if (excl.contains("%s")) {
                    excl = String.format(excl, bean.getMutliPackage(bean.packageName));
                }

                // The first ten characters are dropped before joining under vData. Exclude entries
                // have "%s" formatted, while include entries have it cut out below.
                String path = excl.substring(10);
                bean.realName = (new File(bean.vData, path)).getAbsolutePath();
                excludes.add(ArchiveTaskBase.resolvePath(bean, bean.getMutliPackage(bean.packageName), bean.packageName));
            }

            for (String incl : configBean.data.include) {
                String path = incl.substring(10);
                // After the ten-character cut, a leading "%s/" is cut off and a bare "%s" maps to
                // vData itself, and so does "/%s". Example: "/%s/files" loses three characters, leaving "/files",
                // which File joins under vData.
                if (!path.startsWith("%s/") && !path.startsWith("/%s/")) {
                    if (TextUtils.equals(path, "%s") || TextUtils.equals(path, "/%s")) {
                        path = "";
                    }
                } else {
                    path = path.substring(3);
                }

                String absolutePath = (new File(bean.vData, path)).getAbsolutePath();
                LogUtils.log(TAG, "include", absolutePath);
                bean.realName = absolutePath;
                path = ArchiveTaskBase.resolvePath(bean, bean.getMutliPackage(bean.packageName), bean.packageName);
                if (excludes.isEmpty()) {
                    bean.uploadFileList.add(path);
                } else {
                    collectFilesRecursive(new File(path), bean.uploadFileList, excludes);
                }
            }
        }

    }

    // Adds the path unless it is excluded; descends into directories that contain an excluded path.
    private void collectFilesRecursive(File file, List<String> outList, HashSet<String> excludes) {
        String absolutePath = file.getAbsolutePath();
        // Missing files add nothing.
        if (!file.exists()) {
        } else if (excludes.isEmpty()) {
            outList.add(absolutePath);
        } else {
            boolean flag = false;
            Iterator<String> iterator = excludes.iterator();

            while(iterator.hasNext()) {
                String filter = iterator.next();
                // Matching is by path prefix on a separator boundary, so an exclude of ".../a"
                // drops ".../a/b" but not ".../ab". An exact match returns before the ancestor test below.
                if (absolutePath.equals(filter) || absolutePath.startsWith(filter + File.separator)) {
                    return;
                }

                // When an exclude path begins with this path, something excluded may lie inside.
                // The walk then descends so only the unexcluded children are added.
                if (filter.startsWith(absolutePath)) {
                    flag = true;
                    break;
                }
            }

            if (!flag) {
                outList.add(absolutePath);
            } else {
                if (file.isDirectory()) {
                    File[] files = file.listFiles();
                    // A directory that cannot be listed adds nothing.
                    if (files == null) {
                        return;
                    }

                    File[] children = files;
                    int length = files.length;

                    for(int index = 0; index < length; ++index) {
                        File f = children[index];
                        this.collectFilesRecursive(f, outList, excludes);
                    }

                } else {
                    // A plain file reached by the prefix test is added, since the exact and
                    // separator tests above did not exclude it.
                    outList.add(absolutePath);
                }
            }
        }
    }

    /**
     * Tick order: no context or no dialog stops the loop, and cancel or failure finishes the bean.
     * In mode 20 progress rises by one per tick, capped at 20, so the dialog holds at 20 of 100
     * and keeps posting. In mode 70 the loop stops silently. Otherwise progress climbs until it
     * reaches totalSize or isSuccess is set, and then the dialog is dismissed.
     */
    private void updateProgress(ArchiveActionBean bean) {
        if (bean.context == null) {
        } else if (bean.cancel || bean.isFail || bean.isUploadFail) {
            bean.finish();
        } else if (bean.dlgProgress == null) {
        } else if (bean.totalSize == 20L) {
            ++bean.progress;
            bean.progress = Math.min(bean.progress, 20);
            bean.dlgProgress.setProgress(bean.progress, 100L);
            this.postProgress(bean);
        } else if (bean.totalSize != 70L) {
            if (bean.progress >= bean.totalSize || bean.cancel || bean.isSuccess) {
                if (bean.dlgProgress != null) {
                    bean.dlgProgress.dismiss();
                }

            } else {
                ++bean.progress;
                this.postProgress(bean);
                bean.dlgProgress.setProgress(bean.progress, 100L);
            }
        }
    }

    private void showProgressDialog(ArchiveActionBean bean) {
        // The dialog is built on the UI thread, and the first progress tick is posted only after
        // it is showing.
        bean.dlgProgress = new ProgressDialog(bean.context);
        bean.dlgProgress.setMessage("存档文件收集中，请稍候~");
        bean.dlgProgress.show();
        this.postProgress(bean);
    }

}
