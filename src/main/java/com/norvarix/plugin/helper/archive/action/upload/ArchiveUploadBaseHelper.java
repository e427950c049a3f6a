package com.norvarix.plugin.helper.archive.action.upload;

import android.app.Activity;

import com.norvarix.plugin.bean.archive.ArchiveActionBean;
import com.norvarix.plugin.bean.archive.EntityArchiveBean;
import com.norvarix.plugin.bean.response.base.ResponseBean;
import com.norvarix.plugin.core.network.base.SimpleIProtocolListener;
import com.norvarix.plugin.core.network.request.ProtocolUploadArchive;
import com.norvarix.plugin.helper.CachedThreadPool;
import com.norvarix.plugin.helper.GamePluginLog;
import com.norvarix.plugin.helper.archive.ArchiveActionEnum;
import com.norvarix.plugin.helper.archive.ArchiveHelper;
import com.norvarix.plugin.helper.archive.ArchiveUploadHelper;
import com.norvarix.plugin.helper.archive.action.ArchiveActionBaseHelper;
import com.norvarix.plugin.helper.archive.action.ArchiveUploadTokenHelper;
import com.norvarix.plugin.interfaces.archive.OnArcListener;
import com.norvarix.plugin.interfaces.upload.OnUploadQiniuListener;
import com.norvarix.plugin.utils.CacheUtils;
import com.norvarix.plugin.utils.FileUtils;
import com.norvarix.plugin.utils.HandlerUtils;
import com.norvarix.plugin.utils.MD5Util;
import com.norvarix.plugin.utils.ToastUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Upload flow: the subclass collects paths into uploadFileList, then they are zipped to a temp
 * file. That zip is copied through encode() behind a 4-byte size header, uploaded, and its info
 * committed. Progress runs 0-20 while collecting, 20-90 while uploading and 90-100 while
 * committing.
 */
abstract class ArchiveUploadBaseHelper<T> extends ArchiveActionBaseHelper<T> {
    private static final String TAG = ArchiveUploadBaseHelper.class.getSimpleName();
    public static final int MAX = 5;


    public void gotoUpload(Activity context, String packageName, List<EntityArchiveBean> archiveBeanList,
                           ArchiveActionEnum actionEnum, OnArcListener listener) {
        ArchiveActionBean bean = new ArchiveActionBean(packageName);
        bean.context = context;
        bean.packageName = packageName;
        bean.actionType = ArchiveActionEnum.TYPE_DOWN;
        bean.archiveBeanList = archiveBeanList;
        bean.actionEnum = actionEnum;
        bean.mOnArchiveActionListener = listener;
        checkAndRun(bean);
    }


    public void gotoUpload(ArchiveActionBean bean) {
        checkAndRun(bean);
    }


    @Override
    public void checkMainConfigSuccess(ArchiveActionBean bean) {
        // totalSize 70 marks the packing phase. NormalArchiveUploadHelper.addProgress stops
        // reposting at this value, so addProgressValue alone moves progress from here on.
        bean.totalSize = 70;
        showUploadProgress(bean);
    }


    protected void showUploadProgress(ArchiveActionBean bean) {
        HandlerUtils.runOnMainThread(() -> {
            if (bean.dlgProgress != null) {
                bean.dlgProgress.setNotice("存档文件打包中，请稍候~");
            }
            addProgress(bean);
        });

        // Checked after posting to the main thread so a cancel that arrives before packing starts
        // skips the pool work.
        if (bean.cancel) {
            return;
        }
        addProgressValue(bean);
        CachedThreadPool.getIns().executeCached(() -> {
            if (bean.cancel) {
                return;
            }
            checkAndPackArchive(bean);
            zipAndUploadArchive(bean);
        });
    }

    protected abstract void checkAndPackArchive(ArchiveActionBean bean);


    /**
     * Each call bumps progress once on a pool thread. It keeps rescheduling itself every 50 ms
     * only while progress is below 20 or in 90-99, and stops at 100. From 0 it reaches 20 in about
     * 1 s, then halts until another call.
     */
    protected void addProgressValue(ArchiveActionBean bean) {
        CachedThreadPool.getIns().executeCached(() -> {
            bean.progress++;
            if (bean.progress >= 100) {
                return;
            }
            if (bean.progress < 20 || bean.progress >= 90) {
                try {
                    Thread.sleep(50);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                addProgressValue(bean);
            }
        });
    }


    protected void zipAndUploadArchive(ArchiveActionBean bean) {
        if (bean.cancel) {
            return;
        }
        bean.zipFile = getZipArchiveFile();
        if (bean.uploadFileList.isEmpty()) {
            onArchiveUploadFail(bean);
        } else if (zipArchive(bean, "jp.garud.ssimulator.shiba", bean.packageName)) {
            // Blocks this pool thread, polling every 40 ms, until progress reaches 20 or the
            // action is cancelled. Upload progress is then mapped from 20 upward.
            while (!bean.cancel) {
                if (bean.progress < 20) {
                    try {
                        Thread.sleep(40);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                } else {
                    break;
                }
            }
            ArchiveUploadTokenHelper.getToken(bean, new OnUploadQiniuListener() {
                @Override
                public void onProgress(double percent) {
                    HandlerUtils.runOnMainThread(() -> {
                        // percent 0..1 maps onto 20..90, e.g. 0.5 gives 55.
                        bean.progress = (int) (70 * percent) + 20;
                        bean.totalSize = 90;
                        if (bean.dlgProgress != null) {
                            bean.dlgProgress.setProgress(bean.progress, 100);
                        }
                    });

                }

                @Override
                public void onUploadQiniuSuccess(String result) {
                    commitArchiveInfo(bean, result);
                }

                @Override
                public void onUploadFail() {
                    bean.isUploadFail = true;
                    onArchiveUploadFail(bean);
                }
            });
        } else if (bean.zipCount == 0) {
            onArchiveUploadFail(bean);
        }
    }

    /**
     * The name is the MD5 of the current millisecond, so two calls within the same millisecond
     * return the same file.
     */
    protected final File getZipArchiveFile() {
        String fileName = MD5Util.string2MD5(System.currentTimeMillis() + "");
        File file = new File(CacheUtils.getDownloadArchivePath(), fileName);
        return file;
    }

    /**
     * 将存档文件进行压缩
     */
    public boolean zipArchive(ArchiveActionBean bean, String srcPackageName, String dstPackageName) {
        FileOutputStream fos = null;
        ZipOutputStream zos = null;
        FileInputStream fis = null;
        File zipTmpFile = null;
        try {
            // The plain zip goes to a "_dst" sibling and is then copied block by block through
            // encode() into zipFile. The finally block always deletes the sibling.
            zipTmpFile = new File(bean.zipFile.getAbsolutePath() + "_dst");
            bean.zipFile.getParentFile().mkdirs();
            fos = new FileOutputStream(zipTmpFile);
            zos = new ZipOutputStream(fos);

            for (String filePath : bean.uploadFileList) {
                // dataAuth shared_prefs files are never packed.
                if (filePath.contains("/shared_prefs/dataAuth")) {
                    continue;
                }
                // Paths already under a virtual root are kept. Real-device forms are rebased.
                // "/sdcard/Android/data/x" becomes vSdcardUser + "/Android/data/x".
                // "/data/data/pkg/files" becomes vData + "/pkg/files". The lengths 7 and 10 cut
                // exactly the "/sdcard" or "sdcard/" and "/data/data" or "data/data/" prefixes.
                if (filePath.startsWith(bean.vSdcardUser) || filePath.startsWith(bean.vSdcard)) {

                } else if (filePath.startsWith("/sdcard/Android/data/") || filePath.startsWith("sdcard/Android/data/")) {
                    filePath = new File(bean.vSdcardUser, filePath.substring(7)).getAbsolutePath();
                } else if (filePath.startsWith("/Android/data/") || filePath.startsWith("Android/data/")) {
                    filePath = new File(bean.vSdcardUser, filePath).getAbsolutePath();
                } else if (filePath.startsWith("/sdcard/") || filePath.startsWith("sdcard/")) {
                    filePath = new File(bean.vSdcardUser, filePath.substring(7)).getAbsolutePath();
                } else if (filePath.startsWith(bean.vData) || filePath.startsWith(bean.vDataExt)) {

                } else if (filePath.startsWith("/data/data/") || filePath.startsWith("data/data/")) {
                    filePath = new File(bean.vData, filePath.substring(10)).getAbsolutePath();
                }
                filePath = filePath.replace("\\", File.separator);

                zipDir(bean, zos, new File(filePath));
            }
            FileUtils.close(zos);
            FileUtils.close(fos);
            // No entry was written, so both files are removed and the caller reports that no save
            // was found.
            if (bean.zipCount == 0) {
                bean.zipFile.delete();
                if (zipTmpFile.exists()) {
                    zipTmpFile.delete();
                }
                return false;
            }

            fos = new FileOutputStream(bean.zipFile);

            fis = new FileInputStream(zipTmpFile);
            int perSize = writeSize();

            // One buffer of writeSize() bytes is reused for every block. encode() always sees the
            // whole buffer, but only the bytes read are written.
            bean.bytes = new byte[perSize];
            //写入文件总大小
            bean.bytes[0] = (byte) (bean.archiveSize >> 24);
            bean.bytes[1] = (byte) (bean.archiveSize >> 16);
            bean.bytes[2] = (byte) (bean.archiveSize >> 8);
            bean.bytes[3] = (byte) (bean.archiveSize >> 0);
            // The first block carries the 4 header bytes plus up to perSize - 4 zip bytes, so ln +
            // 4 is written.
            int ln = fis.read(bean.bytes, 4, perSize - 4);
            encode(bean, bean.bytes);
            fos.write(bean.bytes, 0, ln + 4);

            while ((ln = fis.read(bean.bytes)) != -1) {
                encode(bean, bean.bytes);
                fos.write(bean.bytes, 0, ln);
            }

            fos.flush();
            return true;
        } catch (Exception e) {
            return false;
        } finally {
            if (zipTmpFile != null && zipTmpFile.exists()) {
                zipTmpFile.delete();
            }
            FileUtils.close(fis);
            FileUtils.close(fos);
            FileUtils.close(zos);
        }
    }


    /**
     * Walks directories recursively. Each file under a virtual root becomes one entry, and
     * zipCount counts only those. Files outside every root are skipped.
     */
    private void zipDir(ArchiveActionBean bean, ZipOutputStream zos, File file) {
        GamePluginLog.i(TAG, "filePath", file.getAbsolutePath(), file.exists(), file.isDirectory());
        if (!file.exists()) {
            return;
        }
        if (file.isDirectory()) {
            File[] subFiles = file.listFiles();
            if (subFiles != null && subFiles.length > 0) {
                for (File subFile : subFiles) {
                    zipDir(bean, zos, subFile);
                }
            }
        } else {
            try (FileInputStream fis = new FileInputStream(file)) {
                String filePath = file.getAbsolutePath();
                bean.archiveSize += (int) file.length();
                // Sdcard roots become "sdcard" in entry names, or are stripped entirely for YH/TK.
                // Data roots become "data/data/<packageName>".
                if (filePath.startsWith(bean.vSdcardUser)) {
                    if (bean.isYH() || bean.isTK()) {
                        filePath = filePath.replace(bean.vSdcardUser, "");
                    } else {
                        filePath = filePath.replace(bean.vSdcardUser, "sdcard");
                    }
                } else if (filePath.startsWith(bean.vSdcard)) {
                    if (bean.isYH() || bean.isTK()) {
                        filePath = filePath.replace(bean.vSdcard, "");
                    } else {
                        filePath = filePath.replace(bean.vSdcard, "sdcard");
                    }
                } else if (filePath.startsWith(bean.vData)) {
                    filePath = filePath.replace(bean.vData, "data/data/" + bean.packageName);
                } else if (filePath.startsWith(bean.vDataExt)) {
                    filePath = filePath.replace(bean.vDataExt, "data/data/" + bean.packageName);
                } else {
                    return;
                }
                bean.zipCount++;

                ZipEntry zipEntry = new ZipEntry(filePath);
                zos.putNextEntry(zipEntry);
                int ln;
                while ((ln = fis.read(bean.bytes)) != -1) {
                    zos.write(bean.bytes, 0, ln);
                }
                zipEntry.setSize(file.length());
                zos.closeEntry();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Message priority: an empty list or no entries means no local save, then upload failure, then
     * packing failure. Either way the action is cancelled and finished on the main thread.
     */
    protected void onArchiveUploadFail(ArchiveActionBean bean) {
        HandlerUtils.runOnMainThread(() -> {
            if (bean.uploadFileList.isEmpty() || bean.zipCount == 0) {
                ToastUtils.getIns().showShortToast("暂未检测到本地有存档，请先玩会游戏试下~");
            } else {
                if (bean.isUploadFail) {
                    ToastUtils.getIns().showShortToast("上传失败~");
                } else {
                    ToastUtils.getIns().showShortToast("打包存档失败~");
                }
            }
            bean.cancel = true;
            bean.finish();
        });
    }


    /**
     * totalSize 100 lets the final ticks run to 100. onSuccess and onFailure both set cancel, and
     * onFinish always finishes the bean.
     */
    protected void commitArchiveInfo(ArchiveActionBean bean, String result) {
        if (bean.cancel) {
            return;
        }
        bean.totalSize = 100;
        addProgressValue(bean);
        ProtocolUploadArchive protocolUploadArchive = new ProtocolUploadArchive();
        protocolUploadArchive.setListener(new SimpleIProtocolListener<String>() {
            @Override
            public void onSuccess(ResponseBean<String> responseBean) {
                bean.cancel = true;
                ToastUtils.getIns().showShortToast("上传成功~");
                ArchiveUploadHelper.getIns().uploadSuccess(bean.packageName, bean.isYH());
            }

            @Override
            public void onFailure(ResponseBean<String> responseBean) {
                bean.cancel = true;
                ToastUtils.getIns().showShortToast(responseBean.msg);
            }

            @Override
            public void onFinish(ResponseBean<String> responseBean) {
                bean.finish();
            }
        });
        protocolUploadArchive.setArchiveName(bean.archiveName);
        protocolUploadArchive.setArchiveFile(result);
        protocolUploadArchive.setArchiveFileSize(bean.zipFile.length());
        protocolUploadArchive.setGameInfo(bean.packageName);
        protocolUploadArchive.setCategorys(bean.categorys);
        protocolUploadArchive.setStandbyValues(bean.positions);
        protocolUploadArchive.setPics(bean.pics);
        protocolUploadArchive.setDescription(bean.archiveDesc);
        protocolUploadArchive.setAuthorName(bean.author);
        protocolUploadArchive.postRequest();
    }


    /**
     * A block size that is a whole multiple of the key length. For example, a 14-byte key gives
     * 3584 bytes.
     */
    protected int writeSize() {
        return ArchiveHelper.KEY_LENGTH * 256;
    }
}
