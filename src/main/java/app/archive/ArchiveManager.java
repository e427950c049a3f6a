/*
 * Installs and uninstalls module archives, and queues their downloads. Extraction and both delete
 * paths go through processZipArchive, which loads the whole local archive into memory, XOR-decodes
 * it with one of two keys chosen by its header, and hands each non-directory entry to a
 * ZipEntryCallback. resolvePath maps each entry name to a device path: it swaps the source package
 * segment for the configured destination and anchors sdcard and Android prefixes at the external
 * storage root. startArchiveDownload checks the trial limit and the host version on a posted
 * runnable before it enqueues a DownloadTask.
 */
package app.archive;

import app.archive.download.DownloadThreadPool;
import app.ui.task.download.DownloadTask;
import app.clean.rules.ModuleInfo;
import app.archive.config.ArchiveConfig;
import app.bean.item.ItemBean;
import app.dialog.basic.LoadingDialog;
import app.dialog.basic.MessageDialog;
import app.dialog.basic.TrackedMessageDialog;
import app.helper.DialogManager;
import app.plugin.config.ConfigManager;
import app.common.AnalyticsHelper;
import app.common.FileUtils;
import app.common.Logger;
import app.ui.listener.ItemActionCallback;
import app.ui.listener.NoOpZipEntryCallback;
import app.ui.listener.ZipEntryCallback;
import app.ui.style.LanguageManager;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;

import com.norvarix.plugin.application.PluginApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Collection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ArchiveManager {

    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * instance.
     */
    private static volatile ArchiveManager instance;
    private String rootPath;
    /**
     * Its bytes are the default XOR key, used when the header shows neither the alternate-key
     * marker nor the zip signature.
     */
    private static final String KEY_NAME = "normal_archive";
    private static final String TAG = "t";
    public static final String GAME_PACKAGE_NAME = "com.tocaboca.tocalifeworld";
    /**
     * The package name's bytes serve as the alternate XOR key, chosen by the marker bytes at
     * offsets 4 to 7.
     */
    private static final byte[] KEY_BYTES = KEY_NAME.getBytes();
    private static final byte[] PACKAGE_KEY_BYTES = GAME_PACKAGE_NAME.getBytes();
    private static final int KEY_LENGTH = KEY_BYTES.length;
    public static final ArchiveManager getInstance() {
        if (instance == null) {
            synchronized (ArchiveManager.class) {
                if (instance == null) {
                    instance = new ArchiveManager();
                }
            }
        }
        return instance;
    }

    /**
     * rootPath is forced to end in "/" so that later joins such as rootPath + "Android/" produce
     * exactly one separator.
     */
    private ArchiveManager() {
        rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();
        if (!rootPath.endsWith("/")) {
            rootPath += "/";
        }
    }

    /**
     * Example with rootPath "/storage/emulated/0/": "sdcard/Android/data/old.pkg/f.dat" with
     * oldPack "old.pkg" first has "/old.pkg/" replaced by dstPackageInfo, then "sdcard/" replaced
     * by rootPath. The replacement consumes both slashes, and String.replace acts on every
     * occurrence, not only the prefix. Names without one of the four prefixes are returned
     * unchanged.
     */
    private String resolvePath(String oldPack, String filename) {
        String newName = filename.replace(String.format("/%s/", oldPack), ConfigManager.getInstance().getConfig().dstPackageInfo);
        if (newName.startsWith("/sdcard/")) {
            newName = newName.replace("/sdcard/", rootPath);
        } else if (newName.startsWith("sdcard/")) {
            newName = newName.replace("sdcard/", rootPath);
        } else if (newName.startsWith("Android/")) {
            newName = newName.replace("Android/", rootPath + "Android/");
        } else if (newName.startsWith("/Android/")) {
            newName = newName.replace("/Android/", rootPath + "Android/");
        }
        Logger.e("name", newName);
        return newName;
    }

    /**
     * isSuccess is reset for each module, so one failed archive does not block the others. When
     * the zip is missing, nothing is walked and the module is still removed, with true for both
     * removeItem flags.
     */
    public void deleteArchives(Collection<ModuleInfo> dels) {
        boolean isSuccess = true;
        for (ModuleInfo itemBean : dels) {
            isSuccess = true;
            if (itemBean.getLocalFile().exists()) {
                // 遍历压缩包文件，删除已解压文件
                isSuccess = processZipArchive(itemBean, new NoOpZipEntryCallback() {
                    @Override
                    public void handleZipEntry(ItemBean itemBean, ZipInputStream zipInputStream, String zipEntryFileName, ZipEntry zipEntry, byte[] readBuffer) throws Exception {
                        // Entries under /il2cpp/ or /Unity/ are never written by extractArchive,
                        // so there is no extracted copy of them to delete.
                        if (zipEntryFileName.contains("/il2cpp/")) {
                            return;
                        }
                        if (zipEntryFileName.contains("/Unity/")) {
                            return;
                        }
                        new File(resolvePath(itemBean.packageName, zipEntryFileName)).delete();
                    }
                });
            }
            if (isSuccess) {
                itemBean.getLocalFile().delete();
                ArchiveDownloadManager.getInstance().removeItem(itemBean, true, true);
            }
        }
    }

    /**
     * Uses the same deletion walk as deleteArchives, but keeps the zip unless deleteZipFile is
     * set, and passes false as removeItem's second flag. A missing zip counts as success.
     * LoadingDialog.showLater runs whatever the outcome.
     */
    public void removeArchive(Context ctx, ModuleInfo itemBean, boolean deleteZipFile) {
        LoadingDialog.showNow(ctx);
        boolean b;
        if (itemBean.getLocalFile().exists()) {
            b = processZipArchive(itemBean, new NoOpZipEntryCallback() {
                @Override
                public void handleZipEntry(ItemBean itemBean, ZipInputStream zipInputStream, String zipEntryFileName, ZipEntry zipEntry, byte[] readBuffer) throws Exception {
                    if (zipEntryFileName.contains("/il2cpp/")) {
                        return;
                    }
                    if (zipEntryFileName.contains("/Unity/")) {
                        return;
                    }
                    new File(resolvePath(itemBean.packageName, zipEntryFileName)).delete();
                }
            });
        } else {
            b = true;
        }
        if (b) {
            if (deleteZipFile) {
                itemBean.getLocalFile().delete();
            }
            ArchiveDownloadManager.getInstance().removeItem(itemBean, false, deleteZipFile);
        }
        LoadingDialog.showLater(ctx);
    }

    /**
     * Example of the trial gate: a limit of 3, downloadingCount 1 and count 2 give 3 - 1 = 2 <= 2,
     * so the dialog is shown instead of a download. A negative limit or hasCCMarket turns the gate
     * off. onItemPlay fires before the task is enqueued.
     */
    public void startArchiveDownload(Context ctx, final ModuleInfo itemBean, int count, int downloadingCount, ItemActionCallback onArchiveDownListener) {
        PluginApplication.mApplication.post(() -> {

            final ArchiveConfig config = ConfigManager.getInstance().getConfig();
            if (config.trialDownloadLimit >= 0 && config.trialDownloadLimit - downloadingCount <= count && !PluginApplication.mApplication.hasCCMarket()) {
                DialogManager.getInstance().dismissAllSafely(ctx);
                TrackedMessageDialog dialog = new TrackedMessageDialog(ctx);
                dialog.init()
                        .setTitle(LanguageManager.getInstance().getStrings().mTextDlgTitle)
                        .setContent(Html.fromHtml(config.installerTips))
                        .setSureText(LanguageManager.getInstance().getStrings().mTextGoSearch)
                        .setCancelText(LanguageManager.getInstance().getStrings().mTextClose)
                        .setSureListener2((v, b) -> {
                            AnalyticsHelper.trackEvent("去搜索_体验");
                            PluginApplication.mApplication.checkAndOpenApp(ctx);
                        });
                // Back presses and outside touches are disabled, so only the dialog's buttons can
                // close it.
                dialog.setCancelable(false);
                dialog.setCancelableDimmed(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                return;
            }
            // The version check runs only when the config disallows low versions; a failing
            // checkVersion shows lowVersionTips and stops there.
            if (!ConfigManager.getInstance().getConfig().supportLowVersion) {
                if (!PluginApplication.mApplication.checkVersion(itemBean.versionCode)) {
                    new MessageDialog(ctx)
                            .setTitle(LanguageManager.getInstance().getStrings().mTextDlgTitle)
                            .setContent(ConfigManager.getInstance().getConfig().lowVersionTips)
                            .setSureText(LanguageManager.getInstance().getStrings().mTextGoSearch)
                            .setCancelText(LanguageManager.getInstance().getStrings().mTextCancel)
                            .setSureListener2((v, b) -> PluginApplication.mApplication.checkAndOpenApp(ctx))
                            .show();
                    return;
                }
            }
            onArchiveDownListener.onItemPlay(itemBean);
            DownloadThreadPool.getInstance().enqueue(new DownloadTask().bindItem(itemBean));

        });
    }

    /**
     * Returns true only when every entry has been handled without an exception. An exception from
     * the file, the decoding or the callback stops the walk and returns false, and entries already
     * handled stay handled. onZipStart runs even when the file cannot be opened. Memory use grows
     * with the whole archive size, and the 8192-byte buffer is reused as readBuffer by the
     * callbacks.
     */
    public boolean processZipArchive(ItemBean itemBean, ZipEntryCallback zipEntryItemListener) {
        ByteArrayOutputStream bos = null;
        FileInputStream fis = null;
        ZipInputStream zis = null;
        Logger.e(TAG, "runZipArchive", itemBean.id);
        try {
            byte[] buffer;
            zipEntryItemListener.onZipStart();
            Logger.e(TAG, "runZipArchive", itemBean.getLocalFile());
            ZipEntry entry;
            fis = new FileInputStream(itemBean.getLocalFile());
            bos = new ByteArrayOutputStream();
            buffer = new byte[8192];
            FileUtils.copyStream(fis, bos, buffer);
            byte[] data = bos.toByteArray();
            // 按文件头选择异或密钥解码，原本就是 zip 头时不处理
            if (data[4] == 36 && data[5] == 36 && data[6] == 96 && data[7] == 101) {
                for (int i = 0; i < data.length; i++) {
                    data[i] = (byte) (data[i] ^ PACKAGE_KEY_BYTES[i % PACKAGE_KEY_BYTES.length]);
                }
            } else if (data[0] != 80 || data[1] != 75 || data[2] != 3 || data[3] != 4) {
                for (int i = 0; i < data.length; i++) {
                    data[i] = (byte) (data[i] ^ KEY_BYTES[i % KEY_LENGTH]);
                }
            }
            Logger.e(TAG, "runZipArchive", data[0]);
            ByteArrayInputStream b = new ByteArrayInputStream(data);
            // 解码后仍不是 zip 头时跳过前 4 个字节
            if (data[0] != 80 || data[1] != 75 || data[2] != 3 || data[3] != 4) {
                b.skip(4);
            }
            ZipInputStream zipInputStream = new ZipInputStream(b);
            zis = zipInputStream;
            // Directory entries and any name containing a ".." segment, in either slash style, are
            // skipped and never reach the callback.
            while ((entry = zis.getNextEntry()) != null) {
                String zipEntryFileName = entry.getName();
                if (entry.isDirectory() || containsParentSegment(zipEntryFileName)) {
                    continue;
                }
                zipEntryItemListener.handleZipEntry(itemBean, zis, zipEntryFileName, entry, buffer);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            FileUtils.closeQuietly(bos);
            FileUtils.closeQuietly(fis);
            FileUtils.closeQuietly(zis);
        }
        return false;
    }

    /**
     * onZipStart reports the move to ArchiveDownloadManager before any entry is read. Each entry
     * overwrites the file at its resolved path.
     */
    public boolean extractArchive(final ModuleInfo itemBean) {
        return processZipArchive(itemBean, new ZipEntryCallback() {

            @Override
            public void onZipStart() {
                ArchiveDownloadManager.getInstance().onItemMove(itemBean);
            }

            @Override
            public void handleZipEntry(ItemBean itemBean, ZipInputStream zipInputStream, String zipEntryFileName, ZipEntry zipEntry, byte[] readBuffer) throws Exception {
                // 构建目标文件
                final File fullFile = new File(resolvePath(itemBean.packageName, zipEntryFileName));
                Logger.e(getTag(), "unzipArchive", fullFile.getAbsolutePath(), getRootPath(ArchiveManager.this), zipEntryFileName);
                // 确定存储目录并创建
                fullFile.getParentFile().mkdirs();
                if (zipEntryFileName.contains("/il2cpp/")) {
                    return;
                }
                if (zipEntryFileName.contains("/Unity/")) {
                    return;
                }
                // Only when the running host has this package name: matching __info entries under
                // UnityCache/Shared, but not the shared root __info, get generated text instead of
                // their zip content. Example: at 1,000 seconds the text is
                // "-1\n31105000\n1\n__data\n". The unread entry data is skipped by the next
                // getNextEntry.
                if (PluginApplication.mApplication.getPackageName().equals("com.kiloo.subwaysurf")
                        && zipEntryFileName.endsWith("__info")
                        && !zipEntryFileName.endsWith("UnityCache/Shared/__info")
                        && zipEntryFileName.contains("UnityCache/Shared")) {
                    // 改写缓存信息，过期时间设为 360 天后
                    long time = ((long) (System.currentTimeMillis() / 1000)) + 31104000L;
                    String a = String.format("-1\n%s\n1\n__data\n", time);
                    FileUtils.copyStreamChecked(new ByteArrayInputStream(a.getBytes()), new FileOutputStream(fullFile), readBuffer, false, true);
                } else {
                    // 把zipInputStream中的内容拷贝到文件输出流中
                    FileUtils.copyStreamChecked(zipInputStream, new FileOutputStream(fullFile), readBuffer, false, true);
                }
                // The test uses the original entry name, not the resolved path. The row records a
                // fixed image/png MIME type whatever the file's extension, and insert failures are
                // swallowed so extraction carries on.
                if (zipEntryFileName.startsWith("/sdcard/Pictures") || zipEntryFileName.startsWith("sdcard/Pictures")) {
                    try {
                        ContentResolver localContentResolver = PluginApplication.mApplication.getContentResolver();
                        ContentValues localContentValues = new ContentValues(5);
                        localContentValues.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, fullFile.getName());
                        localContentValues.put(MediaStore.Images.ImageColumns.DATA, fullFile.getPath());
                        localContentValues.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, System.currentTimeMillis() / 1000L);
                        localContentValues.put(MediaStore.Images.ImageColumns.SIZE, fullFile.length());
                        localContentValues.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
                        localContentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, localContentValues);
                    } catch (Exception ignored) {

                    }
                }
            }

        });
    }

    /**
     * Backslashes become slashes before the split, so "a\\..\\b" gives segments a, .., b and
     * returns true. "a..b" returns false because a segment must equal ".." exactly.
     */
    private static boolean containsParentSegment(String name) {
        for (String part : name.replace('\\', '/').split("/")) {
            if ("..".equals(part)) {
                return true;
            }
        }
        return false;
    }

    /**
     * These static accessors let the anonymous callbacks and other classes reach TAG, rootPath and
     * resolvePath.
     */
    public static String getTag() {
        return TAG;
    }

    public static String getRootPath(ArchiveManager archiveManager) {
        return archiveManager.rootPath;
    }

    public static String resolvePathFor(ArchiveManager archiveManager, String str, String str2) {
        return archiveManager.resolvePath(str, str2);
    }
}
