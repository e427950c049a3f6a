/*
 * Packs a game's save files into an XOR-masked zip archive, and undoes what such archives put on
 * disk. zipArchive walks plain paths or storage-framework document URIs through zipDir and stores
 * each file under an "sdcard/..." style entry name. It writes a 4-byte total-size header in front
 * of the zip and masks every byte with encode. The private deleteArchive reverses the masking,
 * maps each entry back to the game's data or sdcard directory, and deletes the matching files. The
 * clear methods delete whole Mods/Saves folders or the paths listed in the archive rules, and
 * report results through ArchiveDeleteRefreshById and OnArchiverCallback.
 */
package com.norvarix.plugin.helper.archive;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.norvarix.plugin.application.PluginApplication;
import com.norvarix.plugin.bean.archive.ArchiveConfigMainBean;
import com.norvarix.plugin.bean.archive.ArchiveDownloadFileBean;
import com.norvarix.plugin.bean.archive.ArchiveUploadBean;
import com.norvarix.plugin.bean.archive.FileBean;
import com.norvarix.plugin.bean.archive.NormalArchiveUploadBean;
import com.norvarix.plugin.bean.config.ConfigBean;
import com.norvarix.plugin.core.listener.SimpleActivityLifecycleCallbacks;
import com.norvarix.plugin.core.network.db.ArchiveDownInfoDB;
import com.norvarix.plugin.document.DocumentFile;
import com.norvarix.plugin.document.DocumentFileUtils;
import com.norvarix.plugin.feature.dlg.common.DlgNotice;
import com.norvarix.plugin.feature.observer.archive.ArchiveDeleteRefreshById;
import com.norvarix.plugin.helper.CachedThreadPool;
import com.norvarix.plugin.helper.GamePluginLog;
import com.norvarix.plugin.helper.config.ConfigHelper;
import com.norvarix.plugin.helper.config.VSEnvironmentHelper;
import com.norvarix.plugin.interfaces.archive.OnArchiveMainBeanListener;
import com.norvarix.plugin.resource.StringUtils;
import com.norvarix.plugin.utils.BuildProperties;
import com.norvarix.plugin.utils.FileUtils;
import com.norvarix.plugin.utils.ToastUtils;
import com.norvarix.plugin.utils.UMConfigureHelper;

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

public class ArchiveHelper {

    /**
     * Mask key for encode; its bytes are reused cyclically over the archive.
     */
    public static final String KEY                       = "normal_archive";
    public static final byte[] KEY_ENCODE                = KEY.getBytes();
    public static final int    KEY_LENGTH                = KEY_ENCODE.length;
    /**
     * Storage Access Framework tree URI prefix for the primary volume, with the colon
     * percent-encoded; a path starting with it is handled as a DocumentFile, any other path as a
     * java.io.File.
     */
    private static final String DOCUMENT_FILE_PRE         = "content://com.android.externalstorage.documents/tree/primary%3A";
    /**
     * Absolute path of external storage; file paths under it are stored in the zip with this part
     * replaced by "sdcard".
     */
    private static final String SDCARD_FILE_PRE           = Environment.getExternalStorageDirectory().getAbsolutePath();
    /**
     * Encoded document path segment for Android/data before Android T; zipDir maps it to
     * "sdcard/".
     */
    private static final String DOCUMENT_FILE_SDCARD_R_PREFIX = "Android%2Fdata/document/primary%3A";
    /**
     * On Android T the document prefix is built as PREFIX_1 + host package name + PREFIX_2, then
     * mapped to "sdcard/".
     */
    private static final String DOCUMENT_FILE_SDCARD_T_PREFIX_1 = "Android%2Fdata%2F";
    private static final String DOCUMENT_FILE_SDCARD_T_PREFIX_2 = "/document/primary%3A";

    /**
     * Completion callback for delete and clear operations; every call in this class is posted
     * through PluginApplication.post.
     */
    public interface OnArchiverCallback{
        void onSuccess();
        void onFail();
    }

    /**
     * Zips each include path into memory and writes the masked result to toFile. Returns true once
     * the file is written. Any exception is printed and yields false, and toFile may then be
     * missing or partial.
     */
    public static boolean zipArchive(Context context, List<String> includeList, File toFile){
        long totalSize = 0;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ZipOutputStream zos = new ZipOutputStream(bos);
        try {
            byte[] bytes = new byte[1024 * 8];
            // The four zero bytes go into the buffer before the zip stream writes anything, so the
            // zip data starts at offset 4 and the slot can be overwritten with the size later.
            bos.write(new byte[4]);//暂时给前四位填0，之后写入文件总大小
            for(String fileUri: includeList){
                // Backslashes are normalised so the prefix checks in zipDir match.
                fileUri = fileUri.replace("\\", File.separator);
                totalSize += zipDir(context, zos, fileUri, bytes);
            }
            // The zip must be closed before toByteArray so its central directory is included.
            zos.close();

            // Header example: totalSize 70000 (0x00011170) gives bytes 0x00, 0x01, 0x11, 0x70,
            // big-endian. Only the low 32 bits of the long are kept.
            byte[] zipBytes = bos.toByteArray();
            FileOutputStream fos = new FileOutputStream(toFile);
            byte totalLength0 = (byte) (totalSize >> 24);
            byte totalLength1 = (byte) (totalSize >> 16);
            byte totalLength2 = (byte) (totalSize >> 8);
            byte totalLength3 = (byte) (totalSize >> 0);
            zipBytes[0] = totalLength0;
            zipBytes[1] = totalLength1;
            zipBytes[2] = totalLength2;
            zipBytes[3] = totalLength3;
            // The header and the zip body are masked together, so a reader must unmask before the
            // size or the zip signature can be seen.
            encode(zipBytes);
            try {
                fos.write(zipBytes);
            } finally {
                fos.close();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * A document URI is checked with fromSingleUri, while zipDir lists a document directory with
     * fromTreeUri.
     */
    private static boolean isDirectory(Context context, String filePath){
        boolean isDocumentFile = filePath.startsWith(DOCUMENT_FILE_PRE);
        if(isDocumentFile){
            DocumentFile documentFile = DocumentFile.fromSingleUri(context, Uri.parse(filePath));
            return documentFile.isDirectory();
        }else{
            File file = new File(filePath);
            return file.isDirectory();
        }
    }

    /**
     * Recursively adds one path to zos and returns the summed byte lengths of the files it added.
     * An empty or unlistable directory adds nothing and returns 0. The shared bytes buffer is
     * reused as the copy buffer for every file.
     */
    private static long zipDir(Context context, ZipOutputStream zos, String filePath, byte[] bytes){
        long totalSize = 0;

        // The prefix decides the access route: a document URI goes through DocumentFile and the
        // ContentResolver, and anything else goes through File.
        boolean isDocumentFile = filePath.startsWith(DOCUMENT_FILE_PRE);

        File file = null;
        if(!isDocumentFile){
            file = new File(filePath);
        }

        // Directories produce no entries of their own; only their files do, with the folder
        // structure kept in the entry names.
        if (isDirectory(context, filePath)) {
            GamePluginLog.i("isDirectory");
            if(isDocumentFile){
                DocumentFile documentFile = DocumentFile.fromTreeUri(context, Uri.parse(filePath));
                DocumentFile[] list = documentFile.listFiles();
                // An empty directory returns 0 and leaves no trace in the zip.
                if(list == null || list.length == 0){
                    return 0L;
                }
                for(DocumentFile listFile : list){
                    totalSize += zipDir(context, zos, listFile.getUri().toString(), bytes);
                }
            }else{
                File[] list = file.listFiles();
                if(list == null || list.length == 0){
                    return 0L;
                }
                for (File listFile : list) {
                    totalSize += zipDir(context, zos, listFile.getAbsolutePath(), bytes);
                }
            }
        } else {
            // Each file becomes one entry whose name is rebuilt so the delete side can map it back
            // onto a different root.
            GamePluginLog.i("isFile");
            InputStream isInput = null;
            try {
                long fileSize = 0;
                String filePath1 = null;
                if(isDocumentFile){
                    GamePluginLog.i("isDocumentFile");
                    DocumentFile documentFile = DocumentFile.fromSingleUri(context, Uri.parse(filePath));
                    isInput = context.getContentResolver().openInputStream(documentFile.getUri());
                    // Document entry names drop the tree prefix, so only the encoded path within
                    // the volume remains.
                    filePath1 = filePath.replace(DOCUMENT_FILE_PRE, "");
                    // Android T embeds the host package name in the document path, so that prefix
                    // has to be rebuilt before it can be replaced with "sdcard/".
                    if(BuildProperties.isAndroidT()){//androidT 的再处理一下
                        String packageName = PluginApplication.getIns().getPackageName();
                        String androidTDocumentPre = DOCUMENT_FILE_SDCARD_T_PREFIX_1 + packageName + DOCUMENT_FILE_SDCARD_T_PREFIX_2;
                        if(filePath1.startsWith(androidTDocumentPre)){
                            filePath1 = filePath1.replace(androidTDocumentPre, "sdcard/");
                        }
                    }else if(filePath1.startsWith(DOCUMENT_FILE_SDCARD_R_PREFIX)){
                        filePath1 = filePath1.replace(DOCUMENT_FILE_SDCARD_R_PREFIX, "sdcard/");
                    }
                    // The name is URL-decoded last, after the prefix swaps, because those swaps
                    // match the percent-encoded forms.
                    filePath1 = URLDecoder.decode(filePath1);
                    fileSize = documentFile.length();
                }else if(filePath.startsWith(SDCARD_FILE_PRE)){
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
                        isInput = Files.newInputStream(file.toPath());
                    }else{
                        isInput = new FileInputStream(file);
                    }
                    filePath1 = filePath.replace(SDCARD_FILE_PRE, "sdcard");
                    GamePluginLog.i("SDCARD_FILE_PRE " + filePath1);
                    fileSize = file.length();
                }else{
                    GamePluginLog.i("return " + filePath);
                    return 0L;//其他文件目录不处理，直接返回
                }
                // The size is counted before the copy, from the File or DocumentFile length.
                totalSize += fileSize;
                // A leading slash is dropped so entry names are relative.
                if(filePath1 != null && filePath1.startsWith("/")){
                    filePath1 = filePath1.substring(1);
                }
                GamePluginLog.i("totalSize " + totalSize);
                GamePluginLog.i("filePath " + filePath1);
                // 设置文件入zip流
                ZipEntry zipEntry = new ZipEntry(filePath1);
                zos.putNextEntry(zipEntry);
                int ln;
                while ((ln = isInput.read(bytes)) != -1) {
                    zos.write(bytes, 0, ln);
                }
                zipEntry.setSize(fileSize);
                isInput.close();
                zos.closeEntry();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                FileUtils.close(isInput);
            }

        }

        return totalSize;
    }

    /**
     * Same as deleteArchive with needConfirm true: nothing is deleted until the user confirms the
     * dialog.
     */
    public static void confirmAndDeleteArchive(Context context, String primaryKey, String gameArchiveFilePath,
                                               String gameArchiveFilePackageName, String curGamePackageName, OnArchiverCallback onArchiverCallback){
        deleteArchive(context, true, primaryKey, gameArchiveFilePath, gameArchiveFilePackageName, curGamePackageName, onArchiverCallback);
    }

    /**
     * With needConfirm set, the real delete runs only from the dialog's confirm button; otherwise
     * it starts at once.
     */
    public static void deleteArchive(Context context, boolean needConfirm, String primaryKey, String gameArchiveFilePath,
                                     String gameArchiveFilePackageName, String curGamePackageName, OnArchiverCallback onArchiverCallback){
        if(needConfirm){
            showDeleteArchiveNoticeDlg(context, () -> deleteArchive(context, primaryKey, gameArchiveFilePath, gameArchiveFilePackageName, curGamePackageName, onArchiverCallback));
        }else{
            deleteArchive(context, primaryKey, gameArchiveFilePath, gameArchiveFilePackageName, curGamePackageName, onArchiverCallback);
        }
    }

    /**
     * Deletes each downloaded archive without confirmation or callback. A bean without an archive
     * file passes an empty path, so only its download record is removed and the refresh is sent.
     */
    public static void deleteArchive(Context context, List<ArchiveDownloadFileBean> fileBeans){
        if(fileBeans == null || fileBeans.isEmpty()){
            return;
        }
        for(ArchiveDownloadFileBean fileBean : fileBeans){
            deleteArchive(context, fileBean.primaryKey, fileBean.archiveFile == null ? "" : fileBean.archiveFile.getAbsolutePath(), fileBean.archiveBean.packageName, fileBean.pkgName, null);
        }
    }

    /**
     * Deletes the download record, then, on the cached pool, unpacks the archive to find which
     * game files it had restored and deletes them, then deletes the archive itself. Success and
     * failure are both reported as onArchiveDeleteSuccess, followed by onSuccess or onFail on the
     * callback.
     */
    private static void deleteArchive(Context context, String primaryKey, String gameArchiveFilePath,
                                   String gameArchiveFilePackageName, String curGamePackageName, OnArchiverCallback onArchiverCallback){
        // The record is removed first, so it is gone even when the file work below is skipped or
        // fails.
        ArchiveDownInfoDB.deleteDownload(curGamePackageName, primaryKey);  //  删除下载信息
        // Without a path or either package name the file step cannot be mapped, so only the
        // refresh is sent, synchronously on the caller's thread, and no callback fires.
        if(TextUtils.isEmpty(gameArchiveFilePath) || TextUtils.isEmpty(gameArchiveFilePackageName) || TextUtils.isEmpty(curGamePackageName)){
            ArchiveDeleteRefreshById.getIns().onArchiveDeleteSuccess(primaryKey);
            return;
        }
        CachedThreadPool.getIns().executeCached(() -> {
            FileInputStream fis = null;
            ByteArrayOutputStream baos = null;
            ZipInputStream zis = null;
            try {
                File file = new File(gameArchiveFilePath);
                // The config decides whether the game files named in the archive are also deleted;
                // the archive file is deleted either way.
                boolean needDeleteArchive = ConfigHelper.getIns().getConfigBean().needDeleteArchiveFile();
                if(needDeleteArchive){
                    fis = new FileInputStream(file);
                    baos = new ByteArrayOutputStream();
                    byte[] bytes = new byte[1024 * 8];
                    FileUtils.copyStream(fis, baos, bytes);
                    byte[] zipBytes = baos.toByteArray();
                    // 80, 75, 3, 4 are the zip local-header signature "PK\3\4". A file not
                    // starting with it is treated as masked and unmasked in place; encode is its
                    // own inverse.
                    if(zipBytes[0] != 80 || zipBytes[1] != 75 || zipBytes[2] != 3 || zipBytes[3] != 4){//解码
                        encode(zipBytes);
                    }
                    ByteArrayInputStream bais = new ByteArrayInputStream(zipBytes);
                    // After unmasking, the first four bytes are the size header, so they are
                    // skipped to reach the zip data. A plain zip that started with the signature
                    // is read from offset 0.
                    if(zipBytes[0] != 80 || zipBytes[1] != 75 || zipBytes[2] != 3 || zipBytes[3] != 4){
                        bais.skip(4);
                    }
                    zis = new ZipInputStream(bais);
                    ZipEntry zipEntry;
                    while ((zipEntry = zis.getNextEntry()) != null) {
                        String entryName = zipEntry.getName();
                        if(!zipEntry.isDirectory()){
                            //再处理一下非目录的东西，主要是为了替换一下一些可能已经该变的包名
                            String replaceEntryName = entryName.replace(gameArchiveFilePackageName, curGamePackageName);
                            if(replaceEntryName.startsWith("/sdcard/")){
                                replaceEntryName = replaceEntryName.replace("/sdcard/", "");
                            }else if(replaceEntryName.startsWith("sdcard/")){
                                replaceEntryName = replaceEntryName.replace("sdcard/", "");
                            }else if(replaceEntryName.startsWith("/Android/")){
                                replaceEntryName = replaceEntryName.replace("/Android/", "Android/");
                            }
                            // 跳过需要保留的文件
                            if(replaceEntryName.contains("/il2cpp/") ||
                                    replaceEntryName.contains("/databases/archive_down_info") ||
                                    (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && replaceEntryName.contains("/shared_prefs/" + PreferenceManager.getDefaultSharedPreferencesName(PluginApplication.getIns()))) ||
                                    (replaceEntryName.contains("/shared_prefs/dataAuth"))){
                                continue;
                            }
                            // The entries skipped above are kept so that il2cpp data, the
                            // download-info database and the plugin's own preference files survive
                            // the delete.
                            File destFile = null;
                            File baseDir = null;
                            // Entries under data/data map into the game's private data directory;
                            // every other entry maps into the game's sdcard directory.
                            if(replaceEntryName.startsWith("data/data") || replaceEntryName.startsWith("/data/data")){
                                // 去掉 data/data 前缀和包名，得到相对路径
                                String realPath = replaceEntryName.substring(10);
                                // The package and one separator are cut; the old name is still
                                // checked in case the replacement above did not match.
                                if(realPath.startsWith(gameArchiveFilePackageName) || realPath.startsWith("/" + gameArchiveFilePackageName)){
                                    realPath = realPath.substring(gameArchiveFilePackageName.length() + 1);
                                }else if(realPath.startsWith(curGamePackageName) || realPath.startsWith("/" + curGamePackageName)){
                                    realPath = realPath.substring(curGamePackageName.length() + 1);
                                }
                                baseDir = new File(VSEnvironmentHelper.getIns().getDataPath(curGamePackageName), "");
                                destFile = new File(baseDir, realPath);
                            }else{
                                baseDir = new File(VSEnvironmentHelper.getIns().getSdcardPath(curGamePackageName), "");
                                destFile = new File(baseDir, replaceEntryName);
                            }
                            // Entries whose canonical target lies outside the base directory, for
                            // example through "..", are skipped.
                            if(!isInsideDir(baseDir, destFile)){
                                continue;
                            }
                            // deleteFile still keeps the preserved database and preference files
                            // if such an entry reaches them.
                            deleteFile(destFile);
                        }
                    }
                }
                //刪除压缩包文件
                file.delete();
                // The archive file is removed whether or not game files were deleted, before the
                // listeners are notified.
                PluginApplication.getIns().post(() -> {
                    ArchiveDeleteRefreshById.getIns().onArchiveDeleteSuccess(primaryKey);
                    if(onArchiverCallback != null){
                        onArchiverCallback.onSuccess();
                    }
                });
            }catch (Exception e){
                // A failed read or delete is still reported to the refresh listeners as a delete,
                // with onFail on the callback; the archive file may remain.
                e.printStackTrace();
                PluginApplication.getIns().post(() -> {
                    ArchiveDeleteRefreshById.getIns().onArchiveDeleteSuccess(primaryKey);
                    if(onArchiverCallback != null){
                        onArchiverCallback.onFail();
                    }
                });
            }finally {
                FileUtils.close(baos);
                FileUtils.close(fis);
                FileUtils.close(zis);
            }
        });
    }

    /**
     * Wipes every downloaded archive and download record for the game, then, once checkAndRun
     * returns the rules, deletes each data and sdcard include path and restarts the app. fileBeans
     * must not be null.
     */
    public static void clearAndDeleteAllFile(ArrayList<ArchiveDownloadFileBean> fileBeans, String curGamePackageName, OnArchiverCallback onArchiverCallback) {
        // The archive files go first: with the rules cached, checkAndRun restarts the app at once.
        for(ArchiveDownloadFileBean fileBean : fileBeans){
            if (fileBean.archiveFile != null && fileBean.archiveFile.exists()) {
                fileBean.archiveFile.delete();
            }
        }
        // The records for the whole package are removed before the rules are fetched, so they are
        // gone even if checkFail follows.
        ArchiveDownInfoDB.deleteDownloadWithGamePackage(curGamePackageName);
        ArchiveMainHelper.getIns().checkAndRun(curGamePackageName, new OnArchiveMainBeanListener<ArchiveUploadBean>() {
            @Override
            public void checkSuccess(ArchiveConfigMainBean main, ArchiveUploadBean data) {
                NormalArchiveUploadBean normalBean = (NormalArchiveUploadBean) data;
                if(normalBean.data != null){
                    for (String path : normalBean.data.include) {
                        // Include paths are format templates filled with the package name. The
                        // first 10 characters ("data/data/") are cut off and the package is
                        // stripped, as in deleteArchive.
                        String filePath = String.format(path, curGamePackageName);
                        String realPath = filePath.substring(10);
                        if(realPath.startsWith(curGamePackageName) || realPath.startsWith("/" + curGamePackageName)){
                            realPath = realPath.substring(curGamePackageName.length() + 1);
                        }
                        File file = new File(VSEnvironmentHelper.getIns().getDataPath(curGamePackageName), realPath);
                        deleteFile(file);
                    }
                }
                if (normalBean.sdcard != null) {
                    for (String path : normalBean.sdcard.include) {
                        // Sdcard include paths are resolved directly under the game's sdcard
                        // directory.
                        File file = new File(VSEnvironmentHelper.getIns().getSdcardPath(curGamePackageName), String.format(path, curGamePackageName));
                        deleteFile(file);
                    }
                }
                PluginApplication.getIns().post(() -> {
                    ArchiveDeleteRefreshById.getIns().onClearAll();
                    if(onArchiverCallback != null){
                        onArchiverCallback.onSuccess();
                    }
                });
                // The restart is requested right after posting the notifications, without waiting
                // for them to run.
                SimpleActivityLifecycleCallbacks.getIns().reStartApp(true);
            }

            @Override
            public void checkFail() {
                // On failure the archive files and records are already gone; only the listeners
                // are told.
                PluginApplication.getIns().post(() -> {
                    ArchiveDeleteRefreshById.getIns().onClearAll();
                    if(onArchiverCallback != null){
                        onArchiverCallback.onFail();
                    }
                });
            }
        });
    }

    /**
     * Deletes the rule-listed data and sdcard paths using checkAndRunCache instead of checkAndRun.
     * Archive files and download records stay, and no restart follows.
     */
    public static void clearArchiveCacheBeforeUse(String curGamePackageName, OnArchiverCallback onArchiverCallback) {
        // Unlike clearAndDeleteAllFile, success sends no onClearAll, while failure still does.
        ArchiveMainHelper.getIns().checkAndRunCache(curGamePackageName, new OnArchiveMainBeanListener<ArchiveUploadBean>() {
            @Override
            public void checkSuccess(ArchiveConfigMainBean main, ArchiveUploadBean data) {
                NormalArchiveUploadBean normalBean = (NormalArchiveUploadBean) data;
                if(normalBean.data != null){
                    for (String path : normalBean.data.include) {
                        String filePath = String.format(path, curGamePackageName);
                        String realPath = filePath.substring(10);
                        if(realPath.startsWith(curGamePackageName) || realPath.startsWith("/" + curGamePackageName)){
                            realPath = realPath.substring(curGamePackageName.length() + 1);
                        }
                        File file = new File(VSEnvironmentHelper.getIns().getDataPath(curGamePackageName), realPath);
                        deleteFile(file);
                    }
                }
                if (normalBean.sdcard != null) {
                    for (String path : normalBean.sdcard.include) {
                        File file = new File(VSEnvironmentHelper.getIns().getSdcardPath(curGamePackageName), String.format(path, curGamePackageName));
                        deleteFile(file);
                    }
                }
                PluginApplication.getIns().post(() -> {
                    if(onArchiverCallback != null){
                        onArchiverCallback.onSuccess();
                    }
                });
            }

            @Override
            public void checkFail() {
                PluginApplication.getIns().post(() -> {
                    ArchiveDeleteRefreshById.getIns().onClearAll();
                    if(onArchiverCallback != null){
                        onArchiverCallback.onFail();
                    }
                });
            }
        });
    }

    /**
     * Shows a confirm dialog and runs deleteRunnable only when confirm is pressed; cancelling does
     * nothing.
     */
    private static void showDeleteArchiveNoticeDlg(Context context, Runnable deleteRunnable){
        ConfigBean configBean = ConfigHelper.getIns().getConfigBean();
        // The message depends on needDeleteArchiveFile, and the word for archive in it is replaced
        // with the configured module name.
        new DlgNotice(context)
                .setTitleSequence(StringUtils.getIns().getLanguageBean().mTextDlgTitle)
                .setContentSequence((configBean.needDeleteArchiveFile() ? StringUtils.getIns().getLanguageBean().mTextNoticeArchiveFileDel : StringUtils.getIns().getLanguageBean().mTextNoticeArchiveDel).replace("存档", configBean.mArchiveModuleName))
                .setSureSequence(StringUtils.getIns().getLanguageBean().mTextConfirm)
                .setCancelSequence(StringUtils.getIns().getLanguageBean().mTextCancel)
                .setSureClickListener((view, dialog) -> {
                    // The analytics event is logged before the delete starts.
                    UMConfigureHelper.onEvent("存档删除");
                    deleteRunnable.run();
                })
                .show();
    }

    /**
     * Rewrites an entry path the same way as the loop in deleteArchive: swap the package, then
     * apply at most one of the three prefix rules.
     */
    private static String replacePath(Context context, String filePath, String gameArchiveFilePackageName, String curGamePackageName){
        String newFilePath = filePath.replace(gameArchiveFilePackageName, curGamePackageName);
        if(newFilePath.startsWith("/sdcard/")){
            newFilePath = newFilePath.replace("/sdcard/", "");
        }else if(newFilePath.startsWith("sdcard/")){
            newFilePath = newFilePath.replace("sdcard/", "");
        }else if(newFilePath.startsWith("/Android/")){
            newFilePath = newFilePath.replace("/Android/", "Android/");
        }
        return newFilePath;
    }

    /**
     * Canonical paths resolve ".." and links. The trailing separator stops a sibling such as
     * "/base2" from matching "/base".
     */
    private static boolean isInsideDir(File baseDir, File file) throws IOException {
        String basePath = baseDir.getCanonicalPath();
        if(!basePath.endsWith(File.separator)){
            basePath = basePath + File.separator;
        }
        return file.getCanonicalPath().startsWith(basePath);
    }

    /**
     * XORs each byte in place with the key byte at index % KEY_LENGTH. Example: with the 14-byte
     * key, index 15 uses key byte 1. Running it twice restores the input.
     */
    private static void encode(byte[] datas){
        for(int index = 0, size = datas.length; index < size; index++){
            datas[index] = (byte) (datas[index] ^ KEY_ENCODE[index % KEY_LENGTH]);
        }
    }

    /**
     * Returns true for any context, so getLocalArchiveFiles reads through java.io.File.
     */
    private static boolean isSdCard(Context context){
        boolean sdcard;
        sdcard = true;
        return sdcard;
    }

    private static boolean isInVs(Context context){
        return VSEnvironmentHelper.getIns().isVs();
    }

    /**
     * Lists the direct children of files/Mods and then files/Saves under the game's Android/data
     * directory as FileBeans. Nothing is recursed into.
     */
    public static List<FileBean> getLocalArchiveFiles(Context context, String gamePackageName){
        List<FileBean> result = new ArrayList<>();
        // An empty package name yields an empty list.
        if(TextUtils.isEmpty(gamePackageName)){
            return result;
        }
        if(isSdCard(context)){//内部存储目录
            // The directory is resolved inside the sdcard path that VSEnvironmentHelper gives for
            // this package.
            File file = new File(VSEnvironmentHelper.getIns().getSdcardPath(gamePackageName), "Android/data/" + gamePackageName + "/files");
            if(file.exists() && file.listFiles() != null){
                File modsFile = new File(file, "Mods");
                File savesFile = new File(file, "Saves");
                if(modsFile.exists() && modsFile.listFiles() != null){
                    for(File fileChild : modsFile.listFiles()){
                        FileBean fileBean = FileBean.buildFileBean(fileChild);
                        result.add(fileBean);
                    }
                }
                if(savesFile.exists() && savesFile.listFiles() != null){
                    for(File fileChild : savesFile.listFiles()){
                        FileBean fileBean = FileBean.buildFileBean(fileChild);
                        result.add(fileBean);
                    }
                }
            }
        }else{//外部存储目录
            DocumentFile documentFile = DocumentFileUtils.getIns().getAndroidData().findFile("files");
            if(documentFile != null && documentFile.exists() && documentFile.listFiles() != null){
                DocumentFile modsFile = documentFile.findFile("Mods");
                DocumentFile savesFile = documentFile.findFile("Saves");
                if(modsFile != null && modsFile.exists() && modsFile.listFiles() != null){
                    for(DocumentFile fileChild : modsFile.listFiles()){
                        FileBean fileBean = FileBean.buildFileBean(fileChild);
                        result.add(fileBean);
                    }
                }
                if(savesFile != null && savesFile.exists() && savesFile.listFiles() != null){
                    for(DocumentFile fileChild : savesFile.listFiles()){
                        FileBean fileBean = FileBean.buildFileBean(fileChild);
                        result.add(fileBean);
                    }
                }
            }
        }

        return result;
    }

    /**
     * Deletes the game's Mods and Saves folders and its download records. The runnable is run
     * directly, so the database delete happens on the calling thread.
     */
    public static void clearArchive(Context context){
        Runnable runnable = () -> {
            final String curGamePackageName = PluginApplication.getIns().getPackageName();
            // 清除存档下载信息
            ArchiveDownInfoDB.deleteDownloadWithGamePackage(curGamePackageName);
            // On Android R and later outside the VS environment, the folders are reached through
            // DocumentFile; otherwise they are reached as plain files.
            if(BuildProperties.isAnroidR() && !VSEnvironmentHelper.getIns().isVs()){//安卓11及以上的
                clearArchiveInAndroidData(context, curGamePackageName);
            }else{
                clearArchiveInSdCard(context, curGamePackageName);
            }
        };
        runnable.run();
    }

    /**
     * Deletes the Mods and Saves children of files on a new thread, then posts onClearAll and a
     * "deletion complete" toast.
     */
    private static void clearArchiveInSdCard(Context context, String curGamePackageName){
        File file = new File(VSEnvironmentHelper.getIns().getSdcardPath(curGamePackageName), "Android/data/" + curGamePackageName + "/files");
        File finalFile;
        if(isInVs(context)){//vs中隔离存储时处理一下
            // Inside VS, the host package name in the path is replaced with the game's package to
            // reach the game's own storage.
            String path = file.getAbsolutePath().replace(context.getPackageName(), curGamePackageName);
            finalFile = new File(path);
        }else{
            finalFile = file;
        }
        if(finalFile.exists() && finalFile.listFiles() != null){
            new Thread(() -> {
                File[] listFiles = finalFile.listFiles();
                for(File fileChild : listFiles){
                    if(TextUtils.equals("Mods", fileChild.getName()) || TextUtils.equals("Saves", fileChild.getName())){
                        deleteFile(fileChild);
                    }
                }
                PluginApplication.getIns().post(() -> {
                    ArchiveDeleteRefreshById.getIns().onClearAll();
                    ToastUtils.getIns().showShortToast("删除完成");
                });
            }).start();
        }else{
            // With no folder to clear, the toast still shows but onClearAll is not sent.
            ToastUtils.getIns().showShortToast("删除完成");
        }
    }

    /**
     * The document route for clearArchive. It shows no toast, and onClearAll is posted only when a
     * files folder was found.
     */
    private static void clearArchiveInAndroidData(Context context, String curGamePackageName){
        DocumentFile documentFile = DocumentFileUtils.getAndroidData(context, curGamePackageName).findFile("files");
        if(documentFile != null && documentFile.exists() && documentFile.listFiles() != null){
            new Thread(() -> {
                DocumentFile[] listFiles = documentFile.listFiles();
                for(DocumentFile fileChild : listFiles){
                    if(TextUtils.equals("Mods", fileChild.getName()) || TextUtils.equals("Saves", fileChild.getName())){
                        deleteDocumentFile(fileChild);
                    }
                }
                PluginApplication.getIns().post(() -> {
                    ArchiveDeleteRefreshById.getIns().onClearAll();
                });
            }).start();
        }
    }

    /**
     * Deletes a file, or a directory tree depth-first. A missing path is a no-op.
     */
    private static void deleteFile(File file){
        if(!file.exists()){
            return;
        }
        if(file.isDirectory()){
            File[] listFiles = file.listFiles();
            for(File fileChild : listFiles){
                deleteFile(fileChild);
            }
            // A directory that still holds a preserved file stays, because File.delete fails on a
            // non-empty directory.
            file.delete();
        }else{
            String absolutePath = file.getAbsolutePath();
            // Files kept on every delete: the download-info database, plus, on API 24 and later,
            // the default shared preferences and the dataAuth preferences.
            if(absolutePath.contains("/databases/archive_down_info") || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && (absolutePath.contains("/shared_prefs/" + PreferenceManager.getDefaultSharedPreferencesName(PluginApplication.getIns())) || absolutePath.contains("/shared_prefs/dataAuth")))){
                return;
            }
            file.delete();
        }
    }

    /**
     * Recursively deletes the documents under fileChild. Directories are emptied, but only
     * non-directory documents are deleted themselves.
     */
    private static void deleteDocumentFile(DocumentFile fileChild) {
        if(!fileChild.exists()){
            return;
        }
        if(fileChild.isDirectory()){
            DocumentFile[] listFiles = fileChild.listFiles();
            for(DocumentFile fileChild2 : listFiles){
                deleteDocumentFile(fileChild2);
            }
        }else{
            fileChild.delete();
        }
    }

}
