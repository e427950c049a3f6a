/*
 * Packs save files into an XOR-masked zip archive, deletes archives along with the game files they
 * record, and lists or clears Mods and Saves folders. createArchive walks each input path through
 * addEntryToZip, which recurses over SAF tree Uris or plain files under the sdcard root. It then
 * writes a 4-byte big-endian uncompressed size ahead of the zip bytes and masks the whole buffer.
 * Deletion runs deleteArchive → deleteArchiveWithOptions → optional confirm dialog →
 * deleteArchiveNow. On a pool thread, deleteArchiveNow unmasks the archive, remaps each entry name
 * to the target package and deletes the matching file under the game's storage or data directory.
 * Results go back through PluginApplication.getIns().post.
 */
package app.archive;

import app.archive.config.ArchiveConfig;
import app.archive.cache.ArchiveDownDao;
import app.archive.listener.TaskCallback;
import app.clean.rules.CleanRuleSet;
import app.clean.rules.JsonLoadable;
import app.clean.rules.LocalFileItem;
import app.clean.rules.PluginConfig;
import app.common.AnalyticsHelper;
import app.common.BuildProp;
import app.common.FileUtils;
import app.common.ToastUtil;
import app.dialog.basic.MessageDialog;
import app.docfile.DocumentFile;
import app.docfile.SdcardDocuments;
import app.helper.Logger;
import app.helper.ThreadPool;
import app.listener.archive.ArchiveDeleteListenerManager;
import app.plugin.config.ConfigManager;
import app.plugin.config.GameSplitManager;
import app.ui.listener.ActivityStackManager;
import app.ui.style.LanguageManager;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.norvarix.plugin.application.PluginApplication;
import com.norvarix.plugin.bean.archive.ArchiveDownloadFileBean;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ArchiveUtils {
    /**
     * Besides naming the archive type, this string is the source of the XOR key, so changing it
     * changes the mask, and archives written earlier would no longer unmask correctly in
     * deleteArchiveNow.
     */
    public static final String NORMAL_ARCHIVE_TYPE = "normal_archive";

    /**
     * Any path that starts with this text is treated as a SAF tree Uri rather than a file path,
     * both in addEntryToZip and in isDirectoryPath; the colon after "primary" is URL-encoded as
     * %3A.
     */
    private static final String SAF_TREE_PREFIX = "content://com.android.externalstorage.documents/tree/primary%3A";
    /**
     * These encoded fragments are matched against the document part of a SAF Uri so it can be
     * rewritten into an entry name that starts with "sdcard/".
     */
    private static final String SAF_ANDROID_DATA_PREFIX = "Android%2Fdata/document/primary%3A";
    private static final String ANDROID_DATA_PATH_PREFIX = "Android%2Fdata%2F";
    private static final String DOCUMENT_PRIMARY_SUFFIX = "/document/primary%3A";
    /**
     * The key is the byte form of NORMAL_ARCHIVE_TYPE in the platform default charset, and
     * applyXorMask cycles through it by index.
     */
    public static final byte[] XOR_KEY = NORMAL_ARCHIVE_TYPE.getBytes();
    public static final int XOR_KEY_LENGTH = XOR_KEY.length;
    /**
     * Read once when the class loads. Plain files outside this root are left out of archives, and
     * the root is rewritten to "sdcard" in entry names.
     */
    private static final String SDCARD_ROOT_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();

    public static void initialize(Context context) {}

    /**
     * Receives the outcome of the delete methods, always through a post on PluginApplication.
     */
    public interface ArchiveCallback {
        void onSuccess();

        void onFail();
    }

    /**
     * 将存档条目名中的包名替换为目标包名，并去掉 sdcard 前缀、规范 /Android/ 前缀
     */
    private static String remapArchivePath(Context context, String entryName, String sourcePkg, String targetPkg) {
        // 替换包名
        String remapped = entryName.replace(sourcePkg, targetPkg);

        // 处理路径格式标准化
        if (remapped.startsWith("/sdcard/")) {
            // String.replace removes every occurrence, not only the prefix. With source "com.a"
            // and target "com.b", "/sdcard/Android/data/com.a/files/x" becomes
            // "Android/data/com.b/files/x".
            remapped = remapped.replace("/sdcard/", "");
        } else if (remapped.startsWith("sdcard/")) {
            remapped = remapped.replace("sdcard/", "");
        } else if (remapped.startsWith("/Android/")) {
            // Only the leading slash is dropped here. Names starting with "data/data" come back
            // unchanged and are split up by deleteArchiveNow.
            remapped = remapped.replace("/Android/", "Android/");
        }
        return remapped;
    }

    /**
     * Chooses the message by the permanent-delete flag, matching what deleteArchiveNow will
     * remove, and swaps the literal "存档" for the configured module name. onConfirm runs only from
     * the sure button.
     */
    private static void showDeleteConfirm(Context context, Runnable onConfirm) {
        ArchiveConfig config = ConfigManager.getInstance().getConfig();
        LanguageManager.LanguageStrings strings = LanguageManager.getInstance().getStrings();

        MessageDialog dialog = new MessageDialog(context);
        dialog.setTitle(strings.mTextDlgTitle)
                .setContent(
                        (config.isPermanentDelete() ?
                                strings.mTextNoticeArchiveFileDel :
                                strings.mTextNoticeArchiveDel)
                                .replace("存档", config.mArchiveModuleName)
                )
                .setSureText(strings.mTextConfirm)
                .setCancelText(strings.c)
                .setSureListener2((v, dlg) -> {
                    // The analytics event is recorded before the deletion starts.
                    AnalyticsHelper.trackEvent("存档删除");
                    onConfirm.run();
                })
                .show();
    }

    // 使用 addEntryToZip 处理所有存档路径；前 4 字节写入未压缩总大小，整体再做异或混淆
    public static boolean createArchive(Context context, List<String> inputPath, File outPut) {
        // The whole archive is built in memory before any byte reaches the output file, so memory
        // use grows with the compressed size.
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        ZipOutputStream archive = new ZipOutputStream(byteArrayOutputStream);
        try {
            byte[] tempByteArray = new byte[8192];
            // Four placeholder bytes come before the zip data, because the total size is known
            // only after every entry has been added. They are overwritten below.
            byteArrayOutputStream.write(new byte[4]);
            // Only the low 32 bits of this total are stored, so a total of 2^32 + 5 bytes would be
            // written as 5.
            long uncompressedSize = 0;

            for (String filePath : inputPath) {
                // Backslashes become the platform separator, so paths given in Windows form still
                // match the SAF prefix and sdcard root checks.
                String file = filePath.replace("\\", File.separator);
                uncompressedSize += addEntryToZip(context, archive, file, tempByteArray);
            }

            // Closing the zip stream writes its central directory. toByteArray must come after
            // this, or the stored zip would be incomplete.
            archive.close();
            byte[] bytes1 = byteArrayOutputStream.toByteArray();

            FileOutputStream fileOutputStream = new FileOutputStream(outPut);

            // Big-endian order. A total of 70000 bytes (0x00011170) is stored as 00 01 11 70.
            bytes1[0] = (byte) (uncompressedSize >> 24);
            bytes1[1] = (byte) (uncompressedSize >> 16);
            bytes1[2] = (byte) (uncompressedSize >> 8);
            bytes1[3] = (byte) (uncompressedSize >> 0);

            // The mask also covers the size header. That is why deleteArchiveNow can tell a masked
            // archive from a plain zip by its first four bytes.
            applyXorMask(bytes1);

            try {
                fileOutputStream.write(bytes1);
            } finally {
                fileOutputStream.close();
            }
            return true;
        } catch (Exception e) {
            // Failures inside single files are caught in addEntryToZip. Errors that reach this
            // point mostly come from closing the stream or writing the output, and they turn into
            // a false result.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 递归扫描 Uri 或 路径，将文件添加到 ZipOutputStream 中。
     * 同时兼容 SAF Uri 和 普通 File 路径。
     * @return 处理的文件总大小
     */
    private static long addEntryToZip(Context context, ZipOutputStream zos, String path, byte[] tempByteArray) {
        // Returns the sum of the lengths reported for the files it added, across all levels of
        // recursion. Skipped or empty paths count as 0.
        long totalUnzipSize = 0;
        ZipEntry entry;
        File file;
        DocumentFile documentFile;
        boolean isSAF = path.startsWith(SAF_TREE_PREFIX);

        if (!isSAF) {
            file = new File(path);
        } else {
            file = null;
        }

        if (isDirectoryPath(context, path)) {
            Logger.info("isDirectory");
            // SAF 或 File 的目录处理
            if (isSAF) {
                DocumentFile dir = DocumentFile.fromTreeUri(context, Uri.parse(path));
                DocumentFile[] documentFiles = dir.listFiles();
                // An empty or unreadable directory adds no entry, so empty folders are not kept in
                // the archive.
                if (documentFiles == null || documentFiles.length == 0) return 0;

                for (DocumentFile o : documentFiles) {
                    // 递归调用，传入子路径/子Uri
                    totalUnzipSize += addEntryToZip(context, zos, o.getUri().toString(), tempByteArray);
                }
            } else {
                File[] files = file.listFiles();
                if (files == null || files.length == 0) return 0;

                for (File subFile : files) {
                    // 递归调用，传入子路径
                    totalUnzipSize += addEntryToZip(context, zos, subFile.getAbsolutePath(), tempByteArray);
                }
            }
        } else {
            Logger.info("isFile");
            InputStream inputStream = null;
            String filePathName;
            long fileSize = 0;

            try {
                if (isSAF) {
                    Logger.info("isDocumentFile");
                    // SAF 文件处理
                    documentFile = DocumentFile.fromSingleUri(context, Uri.parse(path));
                    inputStream = context.getContentResolver().openInputStream(documentFile.getUri());
                    // What remains is the encoded tree id followed by the document part of the
                    // Uri.
                    String currentPath = path.replace(SAF_TREE_PREFIX, "");

                    // With own package "com.x",
                    // "Android%2Fdata%2Fcom.x/document/primary%3AAndroid%2Fdata%2Fcom.x%2Ffiles%2Fa"
                    // becomes "sdcard/Android%2Fdata%2Fcom.x%2Ffiles%2Fa", which decodes to
                    // "sdcard/Android/data/com.x/files/a".
                    if (BuildProp.isAndroid13OrLater()) {
                        String androidDataPath = ANDROID_DATA_PATH_PREFIX + PluginApplication.getIns().getPackageName() + DOCUMENT_PRIMARY_SUFFIX;
                        if (currentPath.startsWith(androidDataPath)) {
                            currentPath = currentPath.replace(androidDataPath, "sdcard/");
                        }
                    } else {
                        // On older releases the tree is granted on Android/data itself, so only
                        // the fixed prefix up to the document id is swapped for "sdcard/".
                        if (currentPath.startsWith(SAF_ANDROID_DATA_PREFIX)) {
                            currentPath = currentPath.replace(SAF_ANDROID_DATA_PREFIX, "sdcard/");
                        }
                    }
                    // Decoding turns %2F back into "/", so the entry name becomes a normal
                    // relative path.
                    filePathName = URLDecoder.decode(currentPath);
                    fileSize = documentFile.length();
                } else {
                    // 普通 File 文件处理，仅处理 sdcard 下的文件
                    if (!path.startsWith(SDCARD_ROOT_PATH)) {
                        Logger.info("return " + path);
                        return 0;
                    }

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        inputStream = Files.newInputStream(file.toPath());
                    } else {
                        inputStream = new FileInputStream(file);
                    }
                    // If the root is "/storage/emulated/0", then
                    // "/storage/emulated/0/Android/data/p/files/a" becomes
                    // "sdcard/Android/data/p/files/a".
                    filePathName = path.replace(SDCARD_ROOT_PATH, "sdcard");
                    Logger.info("SDCARD_FILE_PRE " + filePathName);
                    fileSize = file.length();
                }

                // The size is counted before the entry is written, so a file whose copy fails
                // later still counts toward the stored total.
                totalUnzipSize += fileSize;

                // Zip entry names are kept relative, which is the form remapArchivePath expects.
                if (filePathName.startsWith("/")) {
                    filePathName = filePathName.substring(1);
                }

                Logger.info("totalSize " + totalUnzipSize);
                Logger.info("filePath " + filePathName);

                // 写入 Zip
                entry = new ZipEntry(filePathName);
                // tempByteArray is shared by every recursive call. This works because the calls
                // run one after another on the same thread.
                zos.putNextEntry(entry);
                int length;
                while ((length = inputStream.read(tempByteArray)) != -1) {
                    zos.write(tempByteArray, 0, length);
                }

                entry.setSize(fileSize);
                inputStream.close();
                zos.closeEntry();

            } catch (Exception e) {
                // Per-file errors are only logged, so one unreadable file does not stop the rest
                // of the archive.
                e.printStackTrace();
            } finally {
                FileUtils.closeQuietly(inputStream);
            }
        }
        return totalUnzipSize;
    }

    /**
     * Public entry point to deleteSafely, so the protected database and preference files are kept
     * here too.
     */
    public static void deleteFile(File inputFile) {
        deleteSafely(inputFile);
    }

    /**
     * Clears the download rows for the package, then deletes paths taken from the package's clean
     * rules and schedules an app restart. The final success post runs after fetchConfig returns,
     * whether or not its callback has run yet.
     */
    public static void deleteArchiveFiles(ArrayList<ArchiveDownloadFileBean> deleteFiles, String packageName,
                                          ArchiveCallback onArchiverCallback) {

        ArchiveDownDao.deleteByPackage(packageName);
        PluginConfigCache.getInstance().fetchConfig(packageName, new TaskCallback<JsonLoadable>() {

            @Override
            public void onStart() {
                PluginApplication.getIns().post(() -> {
                    ArchiveDeleteListenerManager.getInstance().onCancel();
                    if (onArchiverCallback != null) onArchiverCallback.onFail();
                });
            }

            @Override
            public void onResult(PluginConfig mainConfig, JsonLoadable de) {
                CleanRuleSet res = (CleanRuleSet) de;

                if (res.dataRules != null) {
                    for (String include : res.dataRules.includes) {
                        // substring(10) drops "/data/data" or "data/data/", which are both 10
                        // characters. The formatted rule must be at least that long. With package
                        // "com.g", "/data/data/%s/files" becomes "/com.g/files" and then "/files",
                        // which resolves to files under the game data directory.
                        String relPath = String.format(include, packageName).substring(10);
                        if (relPath.startsWith(packageName) || relPath.startsWith("/" + packageName)) {
                            relPath = relPath.substring(packageName.length() + 1);
                        }
                        File targetFile = new File(GameSplitManager.getInstance().getGameDataDir(packageName), relPath);
                        deleteFile(targetFile);
                    }
                }

                if (res.sdcardRules != null) {
                    for (String include : res.sdcardRules.includes) {
                        File targetFile = new File(GameSplitManager.getInstance().getGameStoragePath(packageName),
                                String.format(include, packageName));
                        deleteFile(targetFile);
                    }
                }

                // The restart is requested only after both rule sets have been applied inside this
                // callback.
                ActivityStackManager.getInstance().restartAppDelayed(true);
            }

        });
        for (ArchiveDownloadFileBean archive : deleteFiles) {
            if (archive.h.exists()) {
                archive.h.delete();
            }
        }
        PluginApplication.getIns().post(() -> {
            ArchiveDeleteListenerManager.getInstance().onCancel();
            if (onArchiverCallback != null) {
                onArchiverCallback.onSuccess();
            }
        });
    }

    /**
     * Same rule-driven deletion as deleteArchiveFiles, but it reads the cached config, keeps the
     * database rows, does not restart, and posts success only from onResult.
     */
    public static void deleteArchiveFilesByKey(String packageName,
                                               ArchiveCallback onArchiverCallback) {

        PluginConfigCache.getInstance().fetchCacheConfig(packageName, new TaskCallback<JsonLoadable>() {
            @Override
            public void onStart() {
                PluginApplication.getIns().post(() -> {
                    ArchiveDeleteListenerManager.getInstance().onCancel();
                    if (onArchiverCallback != null) onArchiverCallback.onFail();
                });
            }

            @Override
            public void onResult(PluginConfig mainConfig, JsonLoadable de) {
                CleanRuleSet res = (CleanRuleSet) de;

                if (res.dataRules != null) {
                    for (String include : res.dataRules.includes) {
                        String relPath = String.format(include, packageName).substring(10);
                        if (relPath.startsWith(packageName) || relPath.startsWith("/" + packageName)) {
                            relPath = relPath.substring(packageName.length() + 1);
                        }
                        File targetFile = new File(GameSplitManager.getInstance().getGameDataDir(packageName), relPath);
                        deleteFile(targetFile);
                    }
                }

                if (res.sdcardRules != null) {
                    for (String include : res.sdcardRules.includes) {
                        File targetFile = new File(GameSplitManager.getInstance().getGameStoragePath(packageName),
                                String.format(include, packageName));
                        deleteFile(targetFile);
                    }
                }

                PluginApplication.getIns().post(() -> {
                    if (onArchiverCallback != null) {
                        onArchiverCallback.onSuccess();
                    }
                });
            }
        });
    }

    private static void deleteModsAndSavesFromStorage(Context context, String targetPackageName) {

        // Only direct children of "files" named exactly Mods or Saves are removed, on a new
        // thread. The listener is cancelled once the loop ends.
        DocumentFile externalFiles = SdcardDocuments.getPackageDocumentFile(context, targetPackageName).findFile("files");
        if (externalFiles != null && externalFiles.exists() && externalFiles.listFiles() != null) {
            Runnable r = () -> {
                DocumentFile[] childRoot = externalFiles.listFiles();
                for (DocumentFile file : childRoot) {
                    boolean isArchiveDir = TextUtils.equals("Mods", file.getName())
                            || TextUtils.equals("Saves", file.getName());
                    if (isArchiveDir) {
                        deleteDocumentTree(file);
                    }
                }
                PluginApplication.getIns().post(() -> {
                    ArchiveDeleteListenerManager.getInstance().onCancel();
                });
            };

            Thread task = new Thread(r);
            task.start();
        }
    }

    private static void deleteModsAndSavesFromFile(Context context, String targetPackageName) {
        // The target is <game storage>/Android/data/<package>/files. The completion toast appears
        // whether or not anything was found to delete.
        File externalFilesDir = new File(GameSplitManager.getInstance().getGameStoragePath(targetPackageName),
                "Android/data/" + targetPackageName + "/files");
        if (isScopedStorage(context)) {
            // Every occurrence of this app's package name in the absolute path is replaced, not
            // only the one in the Android/data segment.
            externalFilesDir = new File(externalFilesDir.getAbsolutePath().replace(
                    context.getPackageName(), targetPackageName));
        }
        if (externalFilesDir.exists() && externalFilesDir.listFiles() != null) {
            File filesDir = externalFilesDir;
            Runnable r = () -> {
                File[] childRoot = filesDir.listFiles();
                for (File file : childRoot) {
                    boolean isArchiveDir = TextUtils.equals("Mods", file.getName())
                            || TextUtils.equals("Saves", file.getName());
                    if (isArchiveDir) {
                        deleteSafely(file);
                    }
                }
                PluginApplication.getIns().post(() -> {
                    ArchiveDeleteListenerManager.getInstance().onCancel();
                    ToastUtil.getInstance().showToast("删除完成");
                });
            };
            Thread task = new Thread(r);
            task.start();
        } else {
            ToastUtil.getInstance().showToast("删除完成");
        }
    }

    /**
     * Always shows the confirmation dialog before anything is deleted.
     */
    public static void deleteArchive(Context context, String keyOrPackage, String archivePath, String archivePackageName,
                                     String targetPackageName, ArchiveCallback onArchiverCallback) {
        deleteArchiveWithOptions(context, true, keyOrPackage, archivePath,
                archivePackageName, targetPackageName, onArchiverCallback);
    }

    /**
     * The database row goes first, on the caller's thread. If any of the three path or package
     * arguments is empty, no file is touched and no callback runs; only the listener path is set.
     */
    private static void deleteArchiveNow(Context context, String keyOrPackage, String archivePath, String archivePackageName,
                                         String targetPackageName, ArchiveCallback onArchiverCallback) {
        ArchiveDownDao.deleteByKey(targetPackageName, keyOrPackage);
        if (!TextUtils.isEmpty(archivePath) && !TextUtils.isEmpty(archivePackageName)
                && !TextUtils.isEmpty(targetPackageName)) {

            ThreadPool.getInstance().executeCached(() -> {
                ZipInputStream zis = null;
                FileInputStream fin = null;
                ByteArrayOutputStream os = null;
                try {
                    File archiveFile = new File(archivePath);

                    // 开启时同时删除存档中记录的游戏文件，否则只删除存档文件
                    if (ConfigManager.getInstance().getConfig().isPermanentDelete()) {
                        fin = new FileInputStream(archiveFile);
                        os = new ByteArrayOutputStream();
                        byte[] buffer = new byte[8192];
                        // The whole archive is read into memory so it can be unmasked in place.
                        FileUtils.copyStreamQuietly(fin, os, buffer);
                        byte[] inBytes = os.toByteArray();

                        // 不是 zip 头时，先解除异或并跳过 4 字节的大小头
                        if (inBytes[0] != 0x50 || inBytes[1] != 0X4B ||
                                inBytes[2] != 0X3 || inBytes[3] != 0X4) {
                            applyXorMask(inBytes);
                        }
                        ByteArrayInputStream bis = new ByteArrayInputStream(inBytes);
                        // This second test runs on the unmasked bytes, where the size header
                        // stands in front of the signature, so those 4 bytes are skipped.
                        if (inBytes[0] != 0x50 || inBytes[1] != 0X4B ||
                                inBytes[2] != 0X3 || inBytes[3] != 0X4) {
                            bis.skip(4);
                        }
                        zis = new ZipInputStream(bis);
                        ZipEntry entry;
                        while ((entry = zis.getNextEntry()) != null) {
                            String ze = entry.getName();
                            if (entry.isDirectory()) {
                                continue;
                            }

                            // 重新映射路径：将包名替换为目标游戏包名
                            String filePath = remapArchivePath(context, ze, archivePackageName, targetPackageName);

                            // Protected entries are skipped before any path is built. This is the
                            // same list deleteSafely keeps, plus anything under il2cpp.
                            if (filePath.contains("/il2cpp/")
                                    || filePath.contains("/databases/archive_down_info")
                                    || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                                         && filePath.contains("/shared_prefs/" +
                                            PreferenceManager.getDefaultSharedPreferencesName(PluginApplication.getIns())))
                                    || filePath.contains("/shared_prefs/dataAuth")) {
                                continue;
                            }

                            File outFile;
                            File baseDir;
                            // Entries outside data/data are resolved against the game storage
                            // path. For example, "Android/data/com.t/files/Saves/a" maps to
                            // <storage>/Android/data/com.t/files/Saves/a.
                            if (!filePath.startsWith("data/data") &&
                                    !filePath.startsWith("/data/data")) {
                                // 游戏文件相关路径 (外部存储等)
                                baseDir = new File(GameSplitManager.getInstance().getGameStoragePath(targetPackageName), ".");
                                outFile = new File(GameSplitManager.getInstance().getGameStoragePath(targetPackageName), filePath);
                            } else {
                                // 处理 /data/data 内部存储路径
                                String prunedPath = filePath.substring(10);
                                if (prunedPath.startsWith(archivePackageName)
                                        || prunedPath.startsWith("/" + archivePackageName)) {
                                    prunedPath = prunedPath.substring(archivePackageName.length() + 1);
                                } else if (prunedPath.startsWith(targetPackageName)
                                        || prunedPath.startsWith("/" + targetPackageName)) {
                                    prunedPath = prunedPath.substring(targetPackageName.length() + 1);
                                }
                                baseDir = new File(GameSplitManager.getInstance().getGameDataDir(targetPackageName), ".");
                                outFile = new File(GameSplitManager.getInstance().getGameDataDir(targetPackageName), prunedPath);
                            }
                            // An entry is skipped if its canonical path resolves outside the base
                            // directory or to the base itself, for example one containing "../".
                            // An IOException here aborts the whole loop and leads to onFail.
                            if (!isInsideDir(baseDir, outFile)) {
                                continue;
                            }
                            deleteSafely(outFile);
                        }
                    }

                    archiveFile.delete();
                    PluginApplication.getIns().post(() -> {
                        // The listener receives the key on both success and failure, so it can
                        // refresh either way.
                        ArchiveDeleteListenerManager.getInstance().setPath(keyOrPackage);
                        if (onArchiverCallback != null) {
                            onArchiverCallback.onSuccess();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    PluginApplication.getIns().post(() -> {
                        ArchiveDeleteListenerManager.getInstance().setPath(keyOrPackage);
                        if (onArchiverCallback != null) onArchiverCallback.onFail();
                    });
                } finally {
                    FileUtils.closeQuietly(os);
                    FileUtils.closeQuietly(fin);
                    FileUtils.closeQuietly(zis);
                }
            });
        } else {
            ArchiveDeleteListenerManager.getInstance().setPath(keyOrPackage);
        }
    }

    /**
     * Bulk deletion without confirmation or callbacks. Each item runs its own deleteArchiveNow
     * task. An item with no file passes an empty path, so only its database row is removed.
     */
    public static void deleteArchives(Context context, List<ArchiveDownloadFileBean> items) {
        if (items == null || items.isEmpty()) {
            return;
        }
        for (ArchiveDownloadFileBean item : items) {
            String keyOrPackage = item.i;
            File archiveFile = item.h;
            deleteArchiveNow(
                    context,
                    keyOrPackage,
                    archiveFile == null ? "" : archiveFile.getAbsolutePath(),
                    item.l.packageName,
                    item.f,
                    null
            );
        }
    }

    /**
     * With isConfirm false, deletion starts at once on the caller's thread. Only the file work
     * moves to the pool.
     */
    public static void deleteArchiveWithOptions(Context context, boolean isConfirm, String keyOrPackage,
                                                String archivePath, String archivePackageName,
                                                String gamePackageName, // 目标游戏包名
                                                ArchiveCallback onArchiverCallback) {
        if (isConfirm) {
            showDeleteConfirm(context, () -> deleteArchiveNow(context, keyOrPackage, archivePath,
                    archivePackageName, gamePackageName,
                    onArchiverCallback));
        } else {
            deleteArchiveNow(context, keyOrPackage, archivePath, archivePackageName,
                    gamePackageName, onArchiverCallback);
        }
    }

    private static void deleteDocumentTree(DocumentFile inputFile) {
        if (!inputFile.exists()) {
            return;
        }
        if (inputFile.isDirectory()) {
            DocumentFile[] listFiles = inputFile.listFiles();
            for (DocumentFile file : listFiles) {
                deleteDocumentTree(file);
            }
        } else {
            inputFile.delete();
        }
    }

    /**
     * Recursive delete that keeps the download-info database and, from API 24, the default and
     * dataAuth preference files. A directory that still holds one of these is not removed, because
     * File.delete fails on a non-empty directory.
     */
    private static void deleteSafely(File inputFile) {
        if (!inputFile.exists()) {
            return;
        }
        if (inputFile.isDirectory()) {
            File[] listFiles = inputFile.listFiles();
            for (File file : listFiles) {
                deleteSafely(file);
            }
            inputFile.delete();
        } else {
            String path = inputFile.getAbsolutePath();
            // contains() also matches companion files whose names start with archive_down_info,
            // such as a journal.
            if (path.contains("/databases/archive_down_info")) {
                return;
            }
            // The default preferences name comes from an API 24 call. On older releases only the
            // database check applies.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                if (path.contains("/shared_prefs/" + PreferenceManager.getDefaultSharedPreferencesName(PluginApplication.getIns()))) {
                    return;
                }
                if (path.contains("/shared_prefs/dataAuth")) {
                    return;
                }
            }
            inputFile.delete();
        }
    }

    /**
     * With base "/x/game", the prefix is "/x/game/". "/x/game/a" is inside, while "/x/game" and
     * "/x/gamer/a" are not. Canonical paths resolve ".." and symbolic links first.
     */
    private static boolean isInsideDir(File dir, File target) throws IOException {
        String base = dir.getCanonicalPath();
        String path = target.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.startsWith(prefix) && path.length() > prefix.length();
    }

    /**
     * Byte i is XORed with XOR_KEY[i % XOR_KEY_LENGTH]. Applying the mask twice restores the
     * original bytes, which is how deleteArchiveNow undoes createArchive.
     */
    private static void applyXorMask(byte[] data) {
        for (int i = 0; i < data.length; i++) {
            data[i] ^= XOR_KEY[i % XOR_KEY_LENGTH];
        }
    }

    /**
     * Returns the direct children of Mods first, then of Saves, without recursing into them. The
     * result is never null and is empty when the package name is empty.
     */
    public static List<LocalFileItem> listArchives(Context context, String targetPackageName) {

        List<LocalFileItem> archivesFiles = new ArrayList<>();
        if (TextUtils.isEmpty(targetPackageName)) {
            return archivesFiles;
        }

        if (isAlternateStorageEnabled(context)) {
            // 使用文件路径获取
            File externalFilesDir = new File(GameSplitManager.getInstance().getGameStoragePath(targetPackageName),
                    "Android/data/" + targetPackageName + "/files");
            if (externalFilesDir.exists() && externalFilesDir.listFiles() != null) {
                File modsDir = new File(externalFilesDir, "Mods");
                File savesDir = new File(externalFilesDir, "Saves");
                if (modsDir.exists() && modsDir.listFiles() != null) {
                    for (File subFile : modsDir.listFiles()) {
                        archivesFiles.add(LocalFileItem.fromFile(subFile));
                    }
                }
                if (savesDir.exists() && savesDir.listFiles() != null) {
                    for (File subFile : savesDir.listFiles()) {
                        archivesFiles.add(LocalFileItem.fromFile(subFile));
                    }
                }
            }
        } else {
            // 使用 DocumentFile 获取
            DocumentFile externalFiles = SdcardDocuments.getInstance().getDataDocument().findFile("files");

            if (externalFiles != null && externalFiles.exists() && externalFiles.listFiles() != null) {

                DocumentFile modsDocument = externalFiles.findFile("Mods");
                DocumentFile savesDocument = externalFiles.findFile("Saves");

                if (modsDocument != null && modsDocument.exists() && modsDocument.listFiles() != null) {
                    for (DocumentFile subFile : modsDocument.listFiles()) {
                        archivesFiles.add(LocalFileItem.fromFileInfo(subFile));
                    }
                }

                if (savesDocument != null && savesDocument.exists() && savesDocument.listFiles() != null) {
                    for (DocumentFile subFile : savesDocument.listFiles()) {
                        archivesFiles.add(LocalFileItem.fromFileInfo(subFile));
                    }
                }
            }
        }
        return archivesFiles;
    }

    /**
     * SAF paths are checked through fromSingleUri, and plain paths through File.isDirectory. A
     * missing file counts as not a directory.
     */
    private static boolean isDirectoryPath(Context context, String path) {
        if (path.startsWith(SAF_TREE_PREFIX)) {
            DocumentFile pathFile = DocumentFile.fromSingleUri(context, Uri.parse(path));
            return pathFile.isDirectory();
        }
        return new File(path).isDirectory();
    }

    private static boolean isAlternateStorageEnabled(Context ctx) {
        return true;
    }

    private static boolean isScopedStorage(Context ctx) {
        return GameSplitManager.getInstance().isVirtualStorage();
    }

    /**
     * Clears this app's own download rows and its Mods and Saves folders. On Android 11 and later
     * without virtual storage this goes through SAF documents; otherwise it uses file paths.
     */
    public static void deleteOwnAppData(Context context) {
        String packageName = PluginApplication.getIns().getPackageName();
        ArchiveDownDao.deleteByPackage(packageName);

        if (BuildProp.isAndroid11OrLater() && !GameSplitManager.getInstance().isVirtualStorage()) {

            deleteModsAndSavesFromStorage(context, packageName);
        } else {
            deleteModsAndSavesFromFile(context, packageName);
        }
    }
}
