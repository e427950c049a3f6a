/*
 * Restores a downloaded save archive for an app: the archive file is decoded block by block into a
 * temporary _dst file, which is then read as a zip, and each kept entry is copied to the path
 * resolveArchivePath returns for it. onArchiveReady records the task in taskMap and calls
 * prepareArchive, which after storage permission and optional deletion of old files starts
 * extractArchive on a pool thread with a StateListener attached. That listener's onOpen or onClose
 * reports through onUnpackDone, which stores the result, clears the task and notifies listeners.
 * Progress is kept in the shared task's readOffset and totalBytes.
 */
package archive.extract;

import app.archive.ArchiveFiles;
import app.archive.ArchiveType;
import app.archive.ArchiveUtils;
import app.archive.cache.ArchiveDownDao;
import app.archive.listener.ArchiveListener;
import app.archive.listener.StateListener;
import app.archive.transfer.ArchiveController;
import app.clean.rules.ModuleInfo;
import app.clean.rules.PluginInstallTask;
import app.common.AnalyticsHelper;
import app.common.BuildProp;
import app.common.FileUtils;
import app.common.ScreenMetrics;
import app.common.ToastUtil;
import app.dialog.basic.MessageDialog;
import app.docfile.DocumentItem;
import app.docfile.SdcardDocuments;
import app.helper.Logger;
import app.helper.ThreadPool;
import app.listener.archive.ArchiveDownListenerManager;
import app.permission.ui.StoragePermissionActivity;
import app.plugin.config.ConfigManager;
import app.ui.listener.PermissionResultAdapter;
import app.ui.style.LanguageManager;

import android.app.Activity;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.RequiresApi;

import com.norvarix.plugin.application.PluginApplication;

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

public abstract class ArchiveExtractor<T> extends ArchiveController<T> {
    private static final String TAG9 = "j";
    /**
     * Tasks in progress, keyed by the archive's URL md5. It is filled by onArchiveReady, emptied
     * per key by onUnpackDone and queried by hasTask. It is concurrent because onUnpackDone can
     * run on the extraction thread.
     */
    private ConcurrentMap<String, ModuleInfo> taskMap = new ConcurrentHashMap<>();

    /**
     * Runs runnable from both callbacks, so the restore starts whether the old files were deleted
     * or not.
     */
    private void deleteArchiveThen(PluginInstallTask bean, Runnable runnable) {
        ArchiveUtils.deleteArchiveFilesByKey(bean.appName, new ArchiveUtils.ArchiveCallback() {
            @Override
            public void onSuccess() {
                runnable.run();
            }

            @Override
            public void onFail() {
                runnable.run();
            }
        });
    }


    /**
     * Runs on a pool thread. Success ends in progressTracker.onOpen, while an exception or an
     * empty archive ends in onClose, and cancellation returns with neither. In every case the
     * finally block deletes the _dst file and closes the streams.
     */
    private void extractArchive(final PluginInstallTask bean) {

        FileInputStream extractedStream = null;
        ZipInputStream readStream = null;
        FileOutputStream dstOutStream = null;
        File extractedArchive = null;
        File zipArchive = ArchiveFiles.getArchiveFile(bean.pluginInfo);
        // On API 34 and later the platform's default zip entry name check is removed before
        // reading; hasParentSegment below skips entries with a .. segment instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            ZipPathValidator.clearCallback();
        }
        try {
            bean.readOffset = 0;


            extractedStream = new FileInputStream(zipArchive);
            // totalBytes is half again the file size, so a 1,000-byte archive gives 1,500;
            // readOffset later grows by the bytes copied for each entry.
            bean.totalBytes = extractedStream.available() * 3L / 2L;
            // The buffer length is a multiple of ArchiveUtils.XOR_KEY_LENGTH and is kept in
            // bean.buffer, where copyStreamToFile and writeThroughChannel reuse it.
            byte[] buffer = new byte[getBufferSize()];
            bean.buffer = buffer;
            int readLength = extractedStream.read(buffer);
            // An empty archive counts as a failure and reports onClose before any file is created.
            if (readLength == -1) {
                if (bean.progressTracker != null) {
                    bean.progressTracker.onClose();
                }
                return;
            }
            extractedArchive = new File(zipArchive.getAbsolutePath() + "_dst");

            // A leftover _dst file from an earlier run is removed so the new output starts empty.
            if (extractedArchive.exists()) {
                extractedArchive.delete();
            }

            dstOutStream = new FileOutputStream(extractedArchive);


            // decode every block; the first block starts with a 4-byte header that is not written
            handleArchiveBytes(bean, buffer);
            // A first block shorter than 4 bytes makes this write throw, which is caught below and
            // reported through onClose.
            dstOutStream.write(buffer, 4, readLength - 4);


            while ((readLength = extractedStream.read(buffer)) != -1) {
                // handleArchiveBytes always gets the whole buffer, but only the readLength bytes
                // just read are written, so the stale tail of a short final block is discarded.
                handleArchiveBytes(bean, buffer);
                dstOutStream.write(buffer, 0, readLength);
            }


            // Both streams are closed and nulled before the _dst file is reopened for reading, so
            // the finally block doesn't close them again.
            dstOutStream.flush();
            FileUtils.closeQuietly(extractedStream);
            FileUtils.closeQuietly(dstOutStream);
            extractedStream = null;
            dstOutStream = null;
            scheduleProgressCheck(bean);
            // An empty hook here that subclasses can override to act once the decoded zip exists
            // on disk.
            onFileExtracted(bean);

            extractedStream = new FileInputStream(extractedArchive);
            readStream = new ZipInputStream(extractedStream);
            // copyStreamToFile reads from bean.inputStream. ZipInputStream.read returns -1 at the
            // end of the current entry, so each copy writes exactly one entry.
            bean.inputStream = readStream;
            ZipEntry zipEntry;
            // Cancellation is checked before each entry, and entries already written stay on disk.
            while ((zipEntry = readStream.getNextEntry()) != null && !bean.cancelled) {
                String name = zipEntry.getName();
                // Skipped are directory entries, names with a .. segment, and anything under
                // il2cpp or the archive_down_info database.
                if (zipEntry.isDirectory() || hasParentSegment(name) || name.contains("/il2cpp/") || name.contains("/databases/archive_down_info")) {
                    continue;
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // The host application's own default SharedPreferences file is never
                    // overwritten; getDefaultSharedPreferencesName needs API 24, hence the version
                    // check.
                    String defaultSectionName = PreferenceManager.getDefaultSharedPreferencesName(PluginApplication.getIns());
                    if (name.contains("/shared_prefs/" + defaultSectionName)) {
                        continue;
                    }
                }

                if (name.contains("/shared_prefs/dataAuth")) {
                    continue;
                }

                if (bean.cancelled) {
                    return;
                }

                // The raw entry name is stored for resolveAndWrite, which replaces downloadUrl
                // with the resolved destination before writing.
                bean.tempFile = new File(name);
                bean.downloadUrl = name;

                resolveAndWrite(bean);

            }
            if (bean.cancelled) {
                return;
            }
            // installing is raised before onOpen; checkCollectProgress treats this flag as a
            // signal to dismiss its dialog.
            bean.installing = true;
            if (bean.progressTracker != null) {
                bean.progressTracker.onOpen();
            }
            if (extractedArchive.exists()) {
                extractedArchive.delete();
            }
        } catch (Exception e) {
            // Any exception, including one from opening or decoding, ends the task through
            // onClose, which records it as failed.
            if (bean.progressTracker != null) {
                bean.progressTracker.onClose();
            }

            e.printStackTrace();
        } finally {
            if (extractedArchive != null && extractedArchive.exists()) {
                extractedArchive.delete();
            }
            FileUtils.closeQuietly(extractedStream);
            FileUtils.closeQuietly(readStream);
            FileUtils.closeQuietly(dstOutStream);
        }

    }


    /**
     * Splits on both / and \ so that a\..\b is caught as well as a/../b; a segment that only
     * contains .., such as ..x, doesn't match.
     */
    private static boolean hasParentSegment(String name) {
        for (String part : name.replace('\\', '/').split("/")) {
            if ("..".equals(part)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The restart notice is shown only when the config's needRestart is set. In that case runnable
     * runs only from the confirm button, so cancelling drops the request. Without the flag
     * runnable runs at once. Both paths wait for checkForceUpgrade to call back.
     */
    private void confirmRestartThen(Activity activity, Runnable runnable) {
        checkForceUpgrade(activity, () -> {
            if (ConfigManager.getInstance().getConfig().needRestart) {
                SpannableStringBuilder builder = new SpannableStringBuilder();
                builder.append(LanguageManager.getInstance().getStrings().mTextUseArchiveNotices);
                int start = builder.length();
                builder.append(LanguageManager.getInstance().getStrings().mTextUseArchiveNotices1);
                int end = builder.length();
                // Only the second notice string, between start and end, is drawn at 12 dp in
                // colour 0xFFFF4763.
                builder.setSpan(new AbsoluteSizeSpan(ScreenMetrics.getInstance().dpToPx(12f)), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                builder.setSpan(new ForegroundColorSpan(0xFFFF4763), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                new MessageDialog(activity).setTitle(LanguageManager.getInstance().getStrings().mTextDlgTitle).setContent(builder)
                        .setCancelText(LanguageManager.getInstance().getStrings().mTextCancel).
                        setSureText(LanguageManager.getInstance().getStrings().mTextUseArchive)
                        .setSureListener2((view, dialog) -> {
                            runnable.run();
                        }).show();
            } else {
                runnable.run();
            }
        });
    }

    /**
     * Result 1 or 0 is stored against appName and the archive key. The key then leaves taskMap, so
     * hasTask turns false, and listeners get onComplete. Only success shows the completion toast.
     */
    private void onUnpackDone(PluginInstallTask bean, boolean success) {

        String archiveKey = bean.pluginInfo.getUrlMd5();
        if (success) {
            ToastUtil.getInstance().show("存档已下载并解压完成~");
        }
        ArchiveDownDao.updateResult(bean.appName, archiveKey, success ? 1 : 0);
        taskMap.remove(archiveKey);
        ArchiveDownListenerManager.getInstance().onComplete(archiveKey);
    }

    public static String getTag() {
        return TAG9;
    }

    /**
     * An empty hook that runs once after the decoded zip is written and before its entries are
     * read.
     */
    public void onFileExtracted(PluginInstallTask bean) {


    }


    /**
     * An empty hook that runs after each entry copied successfully by copyStreamToFile.
     */
    public void onFileWritten(PluginInstallTask bean) {

    }


    public abstract void runWhenReady(PluginInstallTask bean, Runnable runnable);


    public abstract void onPrepared(PluginInstallTask bean);


    /**
     * Called through runOnMain from the listener's finish, after onUnpackDone has recorded
     * success.
     */
    public abstract void onUnpackComplete(PluginInstallTask bean);


    public abstract void showLowVersionDialog(PluginInstallTask bean);


    private void startTask(PluginInstallTask bean) {
        startWithListener(bean);
    }


    public void startWithListener(PluginInstallTask bean) {

        // A new listener is created for each run. onOpen hands finish to runOnMain, while onClose
        // runs on the thread that calls it, which here is the extraction thread.
        bean.progressTracker = new StateListener() {
            private void finish(PluginInstallTask bean) {
                bean.installing = true;
                onUnpackDone(bean, true);
                onUnpackComplete(bean);
            }

            @Override
            public void onOpen() {
                runOnMain(() -> finish(bean));
            }

            @Override
            public void onClose() {
                // Records result 0 and sets finished, which checkCollectProgress also reads to
                // stop polling, before notifyFail.
                onUnpackDone(bean, false);
                bean.finished = true;
                bean.notifyFail();
            }
        };
        executeExtraction(bean);

    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    public void executeExtraction(PluginInstallTask bean) {
        // Extraction runs on the pool's cached executor, so startWithListener returns before
        // extraction has finished.
        ThreadPool.getInstance().executeCached(() -> extractArchive(bean));
    }


    public void notifyStart(PluginInstallTask bean) {

        // Exceptions from startGame are printed and swallowed, so they don't reach the caller.
        if (bean.errorListener != null) {
            try {
                bean.errorListener.startGame();
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
    }


    public void writeStream(PluginInstallTask bean) {
        copyStreamToFile(bean);
    }

    /**
     * Copies the current zip entry to bean.downloadUrl, creating parent folders, and adds each
     * chunk's length to readOffset. Any exception, including one from a downloadUrl with no
     * parent, is printed and swallowed. extractArchive then moves on to the next entry, and
     * onFileWritten is skipped for this one.
     */
    public void copyStreamToFile(PluginInstallTask bean) {
        FileOutputStream destStream = null;
        File outputFile = null;
        try {
            outputFile = new File(bean.downloadUrl);
            outputFile.getParentFile().mkdirs();
            destStream = new FileOutputStream(outputFile);
            byte[] readBuffer = bean.buffer;
            int readLength = 0;


            while ((readLength = bean.inputStream.read(readBuffer)) != -1) {
                destStream.write(readBuffer, 0, readLength);
                bean.readOffset += readLength;
                destStream.flush();
            }
            FileUtils.closeQuietly(destStream);


            onFileWritten(bean);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            FileUtils.closeQuietly(destStream);
        }

    }


    /**
     * Writes the current entry through SdcardDocuments after loading the app's documents, from a
     * URI on Android 13 or later or by the other lookup before that. Each read is written at
     * appendPos, the running total, so chunks land back to back from offset 0. Unlike
     * copyStreamToFile, it leaves readOffset unchanged.
     */
    public void writeThroughChannel(PluginInstallTask bean) {

        FileOutputStream destStream = null;
        FileChannel fileChannel = null;
        try {
            HashMap<String, DocumentItem> map = new HashMap<>();
            if (BuildProp.isAndroid13OrLater()) {
                SdcardDocuments.loadPackageDocumentFromUri(map, false, bean.appName);
            } else {
                SdcardDocuments.getPackageDocument(map, false, bean.appName);
            }

            File outputFile = new File(bean.downloadUrl);
            if (!outputFile.getParentFile().exists()) {
                outputFile.getParentFile().mkdirs();
            }

            byte[] readBuffer = bean.buffer;
            // Wraps bean.buffer itself, so resetting position to 0 and limit to readLength before
            // each write exposes exactly the bytes just read.
            ByteBuffer buffer = ByteBuffer.wrap(readBuffer);
            destStream = SdcardDocuments.openFileOutputStreamOrCreate(map, outputFile.getAbsolutePath(), true, false, true);

            int readLength = 0;
            fileChannel = destStream.getChannel();
            int appendPos = 0;

            while ((readLength = bean.inputStream.read(readBuffer)) != -1) {
                buffer.position(0);
                buffer.limit(readLength);
                fileChannel.position(appendPos);
                fileChannel.write(buffer);
                appendPos += readLength;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            FileUtils.closeQuietly(destStream);
            FileUtils.closeQuietly(fileChannel);
        }

    }


    /**
     * Replaces the entry name held in downloadUrl with the resolved destination, then copies the
     * entry there.
     */
    public void resolveAndWrite(PluginInstallTask bean) {
        bean.downloadUrl = ArchiveController.resolveArchivePath(bean, bean.resolvePackageName(bean.appName), bean.appName);
        writeStream(bean);
    }


    /**
     * Keeping the size a multiple of XOR_KEY_LENGTH means each full block handed to
     * handleArchiveBytes covers a whole number of key lengths.
     */
    public int getBufferSize() {
        return 512 * ArchiveUtils.XOR_KEY_LENGTH;
    }

    @Override
    public final void onArchiveReady(PluginInstallTask bean) {
        String archiveKey = bean.pluginInfo.getUrlMd5();
        // A repeated call for the same key keeps the ModuleInfo stored first.
        if (!taskMap.containsKey(archiveKey)) {
            taskMap.put(archiveKey, bean.pluginInfo);
        }
        ArchiveDownListenerManager.getInstance().onError(archiveKey);
        prepareArchive(bean);
    }

    public final void onCleanup(PluginInstallTask bean) {

    }


    /**
     * After storage permission and confirmRestartThen, a new PluginInstallTask of type TYPE_USE is
     * built from the arguments and handed to fetchArchiveConfig, and an analytics event is
     * tracked. If permission is refused, nothing more happens here.
     */
    public final void useArchive(final Activity activity, final String appName, final ModuleInfo pluginInfo, final ArchiveType archiveType, final ArchiveListener errorListener) {
        StoragePermissionActivity.requestStoragePermission(activity, new PermissionResultAdapter() {

            private void startUse(String appName, Activity activity, ModuleInfo pluginInfo, ArchiveType archiveType, ArchiveListener errorListener) {

                PluginInstallTask bean = new PluginInstallTask(appName);
                bean.activity = activity;
                bean.appName = appName;
                bean.sourceStream = ArchiveType.TYPE_USE;
                bean.pluginInfo = pluginInfo;
                bean.statusCallback = archiveType;
                bean.errorListener = errorListener;
                fetchArchiveConfig(bean);
                AnalyticsHelper.trackEvent("存档使用");
            }

            @Override
            public void onPermissionFail() {
                super.onPermissionFail();
            }

            @Override
            public void onPermissionSuc() {
                super.onPermissionSuc();

                confirmRestartThen(activity, () -> {


                    startUse(appName, activity, pluginInfo, archiveType, errorListener);

                });

            }
        });

    }

    public final void prepareArchive(PluginInstallTask bean) {
        Runnable runnable = () -> startTask(bean);
        Runnable clearRunnable = () -> deleteArchiveThen(bean, runnable);

        StoragePermissionActivity.requestStoragePermission(bean.activity, new PermissionResultAdapter() {
            @Override
            public void onPermissionSuc() {
                super.onPermissionSuc();
                Logger.log(getTag(), bean.pluginInfo.versionCode);
                // needsClearCache gets the module's versionCode as a string; when it is true, old
                // files for appName are deleted first, and the task starts in both cases.
                if (ConfigManager.getInstance().getConfig().needsClearCache(String.valueOf(bean.pluginInfo.versionCode))) {
                    Logger.log(getTag(), "CLEAR CACHE BEFORE USE ARCHIVE...");
                    clearRunnable.run();
                } else {
                    Logger.log(getTag(), "USE ARCHIVE...");
                    runnable.run();
                }
            }
        });
    }

    /**
     * True only while the key is in taskMap, that is between onArchiveReady and onUnpackDone; a
     * null key gives false.
     */
    public boolean hasTask(String archiveKey) {
        if (archiveKey == null) {
            return false;
        }
        if (taskMap.containsKey(archiveKey)) {
            return true;
        }
        return false;
    }
}
