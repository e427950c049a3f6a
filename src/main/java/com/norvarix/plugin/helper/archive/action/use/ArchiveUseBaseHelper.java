/*
 * Restores a downloaded save archive into a game package's storage. An in-use map is shared across
 * threads: checkMainConfigSuccess marks an archive in use, and updateResult clears it once the
 * result is written to the database. gotoUse asks for storage permission and may clear the cache
 * first, then onItemSelect installs the unzip listener and starts showUseProgress on a pooled
 * thread. That thread decodes the file block by block into a temporary copy, reads it as a zip and
 * sends each accepted entry through unZipItem and unZipData, which subclasses can override. The
 * entry point taking an Activity adds a permission request and an optional restart notice before
 * checkAndRun.
 */
package com.norvarix.plugin.helper.archive.action.use;

import android.app.Activity;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import com.norvarix.plugin.application.PluginApplication;
import com.norvarix.plugin.bean.archive.ArchiveActionBean;
import com.norvarix.plugin.bean.archive.EntityArchiveBean;
import com.norvarix.plugin.core.listener.SimpleOnRequestPermissionsResultCallback;
import com.norvarix.plugin.core.network.db.ArchiveDownInfoDB;
import com.norvarix.plugin.document.DocumentFileBean;
import com.norvarix.plugin.document.DocumentFileUtils;
import com.norvarix.plugin.feature.dlg.common.DlgNotice;
import com.norvarix.plugin.feature.fragment.permission.RequestStorageFragment;
import com.norvarix.plugin.feature.observer.archive.ArchiveDownRefreshById;
import com.norvarix.plugin.helper.CachedThreadPool;
import com.norvarix.plugin.helper.GamePluginLog;
import com.norvarix.plugin.helper.archive.ArchiveActionBase;
import com.norvarix.plugin.helper.archive.ArchiveActionEnum;
import com.norvarix.plugin.helper.archive.ArchiveHelper;
import com.norvarix.plugin.helper.archive.action.ArchiveActionBaseHelper;
import com.norvarix.plugin.helper.config.ConfigHelper;
import com.norvarix.plugin.interfaces.archive.OnArcListener;
import com.norvarix.plugin.interfaces.archive.OnArchiveUnZipListener;
import com.norvarix.plugin.resource.StringUtils;
import com.norvarix.plugin.utils.BuildProperties;
import com.norvarix.plugin.utils.DisplayUtils;
import com.norvarix.plugin.utils.FileUtils;
import com.norvarix.plugin.utils.ToastUtils;
import com.norvarix.plugin.utils.UMConfigureHelper;

import dalvik.system.ZipPathValidator;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 存档使用
 */

abstract class ArchiveUseBaseHelper<T> extends ArchiveActionBaseHelper<T> {
    private static final String TAG = ArchiveUseBaseHelper.class.getSimpleName();

    /**
     * Concurrent because it is written from the calling thread in checkMainConfigSuccess and read
     * or cleared from other threads; keys are archive primary keys.
     */
    private ConcurrentMap<String, EntityArchiveBean> mUseCacheMap = new ConcurrentHashMap<>();

    @Override
    public final void checkMainConfigSuccess(ArchiveActionBean aab) {
        //更新使用信息
        String primaryKey = aab.archiveBean.getPrimaryKey();
        // A second use of the same archive keeps the first stored bean instead of replacing it.
        if (!mUseCacheMap.containsKey(primaryKey)) {
            mUseCacheMap.put(primaryKey, aab.archiveBean);
        }
        ArchiveDownRefreshById.getIns().onArchiveUseProgress(primaryKey);
        gotoUse(aab);
    }


    protected final void gotoUse(final ArchiveActionBean aab) {
        /**
         * 1：解压操作
         */
        final Runnable runnable = () -> {
            onItemSelect(aab);
        };

        // The clear-cache result is ignored: success and failure both go on to the unzip, so a
        // failed clear never blocks use.
        final Runnable emptyCache = () -> {
            ArchiveHelper.clearArchiveCacheBeforeUse(aab.packageName, new ArchiveHelper.OnArchiverCallback() {
                @Override
                public void onSuccess() {
                    runnable.run();
                }

                @Override
                public void onFail() {
                    runnable.run();
                }
            });
        };

        RequestStorageFragment.startRequestStorageActivity(aab.context, new SimpleOnRequestPermissionsResultCallback() {

            @Override
            public void onPermissionSuc() {
                super.onPermissionSuc();
                GamePluginLog.i(TAG, aab.archiveBean.versionCode);
                // Clearing is chosen per archive versionCode by the remote config, and it must
                // finish before the unzip starts or it could wipe newly restored files.
                if (ConfigHelper.getIns().getConfigBean().isClearCacheBeforeUseArchive(String.valueOf(aab.archiveBean.versionCode))) {
                    GamePluginLog.i(TAG, "CLEAR CACHE BEFORE USE ARCHIVE...");
                    emptyCache.run();
                } else {
                    GamePluginLog.i(TAG, "USE ARCHIVE...");
                    runnable.run();
                }
            }
        });
    }

    protected final void showUseDialog(final ArchiveActionBean aab) {
    }

    protected void onItemSelect(ArchiveActionBean aab) {
        // The listener is set before showUseProgress starts so the worker thread can report to it;
        // success is handed to post before the UI is touched, while failure runs on whichever
        // thread reports it.
        aab.onArchiveUnZipListener = new OnArchiveUnZipListener() {
            @Override
            public void onUnZipSuccess() {
                post(() -> {
                    aab.isSuccess = true;
                    updateResult(aab, true);
                    showUseSuccess(aab);
                });
            }

            @Override
            public void onUnZipFail() {
                updateResult(aab, false);
                aab.isFail = true;
                aab.onFail();
            }
        };
        showUseProgress(aab);
    }

    public int writeSize() {
        // One buffer of this size is reused for both decoding and copying unzipped entries.
        return ArchiveHelper.KEY_LENGTH * 512; //写入尺寸
    }

    protected void showUseProgress(final ArchiveActionBean aab) {
        CachedThreadPool.getIns().executeCached(() -> {
            File tarNamePath = ArchiveActionBase.getArchiveFile(aab.archiveBean);
            FileInputStream fis = null;
            FileOutputStream fos = null;
            File dstFile = null;
            ZipInputStream zis = null;
            // On API 34 and above the platform's default zip path check is cleared, so entry names
            // reach the filter below, where hasParentSegment rejects ".." paths.
            if (Build.VERSION.SDK_INT >= 34 /* Build.VERSION_CODES.UPSIDE_DOWN_CAKE */) {
                ZipPathValidator.clearCallback();
            }
            try {
                aab.progress = 0;
                fis = new FileInputStream(tarNamePath);
                // The estimate is half again the encoded size: a 1000-byte file gives totalSize
                // 1500.
                aab.totalSize = fis.available() * 3L / 2L;
                final int writeSize = writeSize();
                aab.bytes = new byte[writeSize];
                // An empty source file reads -1 and is reported as a failure before any output
                // file is made.
                int rSize = fis.read(aab.bytes);//加密内容->字节
                if (rSize == -1) {
                    if (aab.onArchiveUnZipListener != null) {
                        aab.onArchiveUnZipListener.onUnZipFail();
                    }
                    return;
                }
                // The decoded copy sits next to the source with a "_dst" suffix; any stale copy is
                // deleted first, and the finally block removes it again.
                dstFile = new File(tarNamePath.getAbsolutePath() + "_dst");
                if (dstFile.exists()) {
                    dstFile.delete();
                }
                fos = new FileOutputStream(dstFile);
                encode(aab, aab.bytes);
                // Only the first block drops its first 4 bytes after encode; later blocks are
                // written whole, for the count actually read.
                fos.write(aab.bytes, 4, rSize - 4);
                while ((rSize = fis.read(aab.bytes)) != -1) {
                    encode(aab, aab.bytes);
                    fos.write(aab.bytes, 0, rSize);//续写加密内容
                }
                fos.flush();
                // Streams are closed here so the decoded file is complete before it is reopened as
                // a zip; the later closes in finally repeat them.
                FileUtils.close(fis);
                FileUtils.close(fos);
                addProgress(aab);
                // The hook runs after decoding and before any entry is written, so a subclass can
                // empty the target directory first.
                removeArchiveDir(aab);
                fis = new FileInputStream(dstFile);
                zis = new ZipInputStream(fis);
                ZipEntry zipEntry;
                // The zip stream is stored on the bean because unZipData reads the current entry's
                // bytes from aab.zis.
                aab.zis = zis;
                while ((zipEntry = zis.getNextEntry()) != null && !aab.cancel) {
                    String name = zipEntry.getName();
                    // Skipped entries: directories, names with a ".." segment, il2cpp files, the
                    // archive_down_info database, the plugin's default shared preferences (checked
                    // only from API 24, which the name lookup needs), and dataAuth preferences.
                    if (zipEntry.isDirectory() || hasParentSegment(name) || name.contains("/il2cpp/") || name.contains("/databases/archive_down_info")
                            || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && name.contains("/shared_prefs/" + PreferenceManager.getDefaultSharedPreferencesName(PluginApplication.getIns())))
                            || name.contains("/shared_prefs/dataAuth")) {
                        continue;
                    }
                    if (aab.cancel) {
                        return;
                    }
                    aab.zipFile = new File(name);
                    aab.realName = name;
                    unZipItem(aab);
                }
                // After a cancel the worker returns without calling the listener, so no result is
                // written and the key stays in mUseCacheMap.
                if (aab.cancel) {
                    return;
                }
                aab.isSuccess = true;
                if (aab.onArchiveUnZipListener != null) {
                    aab.onArchiveUnZipListener.onUnZipSuccess();
                }
            } catch (Exception e) {
                // Any exception while decoding or unzipping reports failure once; exceptions
                // inside a single entry's copy are caught in unZipData and do not reach this
                // point.
                if (aab.onArchiveUnZipListener != null) {
                    aab.onArchiveUnZipListener.onUnZipFail();
                }
                e.printStackTrace();
            } finally {
                if (dstFile != null && dstFile.exists()) {
                    dstFile.delete();
                }
                FileUtils.close(fis);
                FileUtils.close(zis);
                FileUtils.close(fos);
            }
        });
    }

    /**
     * A null name counts as unsafe. Both separators split the name: "a/../b" and "a\\..\\b" give a
     * ".." segment and return true, while "a..b" stays one segment and returns false.
     */
    private static boolean hasParentSegment(String name) {
        if (name == null) {
            return true;
        }
        for (String segment : name.split("[/\\\\]")) {
            if ("..".equals(segment)) {
                return true;
            }
        }
        return false;
    }

    protected void removeArchiveDir(ArchiveActionBean aab) {
        //移除存档目录
    }

    protected void unZipItem(ArchiveActionBean aab) {
        // realName starts as the raw entry name and is replaced by the target path that
        // getRealName builds for the package.
        aab.realName = getRealName(aab, aab.getMutliPackage(aab.packageName), aab.packageName);
        unZipData(aab);
    }

    /**
     * Copies the current zip entry into aab.realName using the shared buffer and adds each chunk
     * to aab.progress.
     */
    protected void unZipDataForAndroidNormal(ArchiveActionBean aab) {
        FileOutputStream fos = null;
        try {
            File realFile = new File(aab.realName);
            realFile.getParentFile().mkdirs();
            fos = new FileOutputStream(realFile);
            int rL;
            byte[] bytes = aab.bytes;
            while ((rL = aab.zis.read(bytes)) != -1) {
                fos.write(bytes, 0, rL);
                aab.progress += rL;
                fos.flush();
            }
            // The stream is closed before changeFileContent so the hook sees the whole file; the
            // close in finally then runs a second time.
            FileUtils.close(fos);
            changeFileContent(aab);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            FileUtils.close(fos);
        }
    }

    /**
     * The output stream comes from DocumentFileUtils using the document permissions collected for
     * the package, with the Android T collector used when BuildProperties reports T.
     */
    protected void unZipDataForAndroidR(ArchiveActionBean aab) {
        FileOutputStream fos = null;
        FileChannel permissionChannel = null;
        try {
            HashMap<String, DocumentFileBean> permissions = new HashMap<>();
            if (BuildProperties.isAndroidT()) {
                DocumentFileUtils.checkAndCollectAndroidTF(permissions, false, aab.packageName);
            } else {
                DocumentFileUtils.checkAndCollectAndroidRF(permissions, false, aab.packageName);
            }
            File realFile = new File(aab.realName);
            if (!realFile.getParentFile().exists()) {
                realFile.getParentFile().mkdirs();
            }
            int seek = 0;
            byte[] bytes = aab.bytes;
            ByteBuffer byteBuffer = ByteBuffer.wrap(bytes);
            int rL;
            fos = DocumentFileUtils.getFos(permissions, realFile.getAbsolutePath(), true, false, true);
            permissionChannel = fos.getChannel();
            // Each chunk is written at an explicit channel position that grows by the bytes read:
            // reads of 4096 then 100 write at 0, then at 4096. This path neither adds to
            // aab.progress nor calls changeFileContent.
            while ((rL = aab.zis.read(bytes)) != -1) {
                byteBuffer.position(0);
                byteBuffer.limit(rL);
                permissionChannel.position(seek);
                permissionChannel.write(byteBuffer);
                seek += rL;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            FileUtils.close(fos);
            FileUtils.close(permissionChannel);
        }
    }

    /**
     * Defaults to the plain file path; subclasses may override it to choose the
     * document-permission path.
     */
    protected void unZipData(ArchiveActionBean aab) {
        unZipDataForAndroidNormal(aab);
    }

    protected void changeFileContent(ArchiveActionBean aab) {
    }

    public void startGame(ArchiveActionBean aab) {
        // Exceptions from the listener's startGame are logged and swallowed so they never reach
        // the success callback that called it.
        if (aab.mOnArchiveActionListener != null) {
            try {
                aab.mOnArchiveActionListener.startGame();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void updateResult(final ArchiveActionBean aab, boolean isSuccess) {
        // Only success shows a toast; the database stores 1 or 0 for the package and key, after
        // which the key leaves the in-use map and refresh observers are told.
        if (isSuccess) ToastUtils.getIns().showShortToast("存档已下载并解压完成~");
        String primaryKey = aab.archiveBean.getPrimaryKey();
        ArchiveDownInfoDB.updateResult(aab.packageName, primaryKey, isSuccess ? 1 : 0);
        mUseCacheMap.remove(primaryKey);
        ArchiveDownRefreshById.getIns().onArchiveUseSuccess(primaryKey);
    }

    public boolean isUsing(String primaryKey) {
        if (primaryKey == null) return false;
        // True only between checkMainConfigSuccess and updateResult for that key.
        if (mUseCacheMap.containsKey(primaryKey))
            return true;
        return false;
    }

    protected abstract void showVersionLow(ArchiveActionBean aab);

    protected abstract void showAppRunningNotice(final ArchiveActionBean aab, Runnable run);

    protected abstract void showUseDialogNow(ArchiveActionBean aab);

    protected abstract void showUseSuccess(final ArchiveActionBean aab);

    public final void gotoUse(final Activity activity, String packageName, final EntityArchiveBean eab, final ArchiveActionEnum selectEnum, final OnArcListener onArcListener) {
        RequestStorageFragment.startRequestStorageActivity(activity, new SimpleOnRequestPermissionsResultCallback() {
            @Override
            public void onPermissionSuc() {
                super.onPermissionSuc();
                // The bean is built only after permission is granted and the notice is accepted;
                // the analytics event is sent after checkAndRun returns.
                showUseNoticeDlg(activity, () -> {
                    ArchiveActionBean mAab = new ArchiveActionBean(packageName);
                    mAab.context = activity;
                    mAab.packageName = packageName;
                    mAab.actionType = ArchiveActionEnum.TYPE_USE;
                    mAab.archiveBean = eab;
                    mAab.actionEnum = selectEnum;
                    mAab.mOnArchiveActionListener = onArcListener;
                    checkAndRun(mAab);

                    UMConfigureHelper.onEvent("存档使用");
                });
            }

            @Override
            public void onPermissionFail() {
                super.onPermissionFail();
            }
        });
    }

    private void showUseNoticeDlg(Activity context, Runnable successRunnable) {
        // preUseCheck must pass before this runs; with needRestart off, the continuation runs at
        // once with no dialog.
        preUseCheck(context, () -> {
            if (ConfigHelper.getIns().getConfigBean().needRestart) {
                //如果需要重启
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append(StringUtils.getIns().getLanguageBean().mTextUseArchiveNotices);
                int oStart = builder.length();
                builder.append(StringUtils.getIns().getLanguageBean().mTextUseArchiveNotices1);
                int oEnd = builder.length();
                // Only the second notice text, between oStart and oEnd, is drawn at 12dp in red;
                // the first part keeps the dialog's default style.
                builder.setSpan(new AbsoluteSizeSpan(DisplayUtils.getIns().dip2px(12.0F)), oStart, oEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                builder.setSpan(new ForegroundColorSpan(0xFFFF4763), oStart, oEnd, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                DlgNotice dlgNotice = new DlgNotice(context);
                dlgNotice.setTitleSequence(StringUtils.getIns().getLanguageBean().mTextDlgTitle)
                        .setContentSequence(builder)
                        .setCancelSequence(StringUtils.getIns().getLanguageBean().mTextCancel)
                        .setSureSequence(StringUtils.getIns().getLanguageBean().mTextUseArchive);
                // Only the confirm button runs the continuation; cancel sets no listener here, so
                // the use is dropped.
                dlgNotice.setSureClickListener((v, d) -> {
                    successRunnable.run();
                });
                dlgNotice.show();
            } else {
                successRunnable.run();
            }
        });
    }
}
