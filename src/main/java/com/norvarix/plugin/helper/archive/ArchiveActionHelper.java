/*
 * Applies, removes and fetches save archives for a target app. runZipArchive is the shared core:
 * it loads an archive file into memory, XOR-decodes it according to its header, walks the zip
 * entries on the calling thread and hands each file entry to a listener. unzipArchive writes
 * entries to disk, while deleteArchive and deleteAllArchive delete the files those entries map to
 * and then drop the bean through ArchiveDownHelper. Entry paths become device paths through
 * replacePath, which uses the external storage root held in the singleton. downloadArchive checks
 * the trial limit and the version before queuing a download.
 */
package com.norvarix.plugin.helper.archive;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Html;
import android.view.View;

import com.norvarix.plugin.application.PluginApplication;
import com.norvarix.plugin.bean.archive.EntityArchiveBean;
import com.norvarix.plugin.bean.config.ConfigBean;
import com.norvarix.plugin.bean.resp.GameModuleItemBean;
import com.norvarix.plugin.core.listener.OnArchiveDownListener;
import com.norvarix.plugin.core.listener.OnArchiveZipEntryItemListener;
import com.norvarix.plugin.core.listener.OnDlgItemClickListener;
import com.norvarix.plugin.core.listener.SimpleOnArchiveZipEntryItemListener;
import com.norvarix.plugin.core.network.down.DownloadApkRequest;
import com.norvarix.plugin.core.network.down.DownloadThreadPool;
import com.norvarix.plugin.feature.dlg.common.DlgLoading;
import com.norvarix.plugin.feature.dlg.common.DlgNotice;
import com.norvarix.plugin.feature.dlg.common.DlgNotuse;
import com.norvarix.plugin.helper.DlgManagerHelper;
import com.norvarix.plugin.helper.config.ConfigHelper;
import com.norvarix.plugin.resource.StringUtils;
import com.norvarix.plugin.utils.FileUtils;
import com.norvarix.plugin.utils.LoggerUtils;
import com.norvarix.plugin.utils.UMConfigureHelper;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Collection;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ArchiveActionHelper {

    private static final String TAG = ArchiveActionHelper.class.getSimpleName();
    private static final String DECODE_KEY = "normal_archive";
    /**
     * Key bytes for archives that have neither the zip header nor the marker in bytes 4 to 7,
     * applied cyclically by index.
     */
    private static final byte[] DECODE_KEY_BYTE = DECODE_KEY.getBytes();
    public static final String TK_PKG = "com.tocaboca.tocalifeworld";
    /**
     * Alternate key taken from the package-name constant, used when bytes 4 to 7 of the file hold
     * the marker checked in runZipArchive.
     */
    private static final byte[] TK_KEY_BYTE = TK_PKG.getBytes();
    /**
     * Cached key length for the modulo in the decode loop: byte i uses key byte i % decodeLength,
     * so index decodeLength wraps back to key byte 0.
     */
    private static final int decodeLength = DECODE_KEY_BYTE.length;

    /**
     * External storage root, always ending in "/" so that replacePath can append relative segments
     * such as "Android/" directly.
     */
    private String sdcard;

    /**
     * volatile so that the double-checked locking in getIns publishes a fully constructed instance
     * to other threads.
     */
    private static volatile ArchiveActionHelper mIns = null;

    /**
     * Lazily creates the single instance; the second null check inside the lock stops two racing
     * threads from each building one.
     */
    public static final ArchiveActionHelper getIns() {
        if (mIns == null) {
            synchronized (ArchiveActionHelper.class) {
                if (mIns == null) {
                    mIns = new ArchiveActionHelper();
                }
            }
        }
        return mIns;
    }

    private ArchiveActionHelper() {
        sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();
        // The slash is added only when missing, so "/storage/x" and "/storage/x/" both become
        // "/storage/x/".
        if (!sdcard.endsWith("/")) {
            sdcard += "/";
        }
    }

    /**
     * Deletes from disk every file the archive would have written, then removes the bean; runs on
     * the caller's thread between showing and dismissing the loading dialog.
     */
    public void deleteArchive(Context context, EntityArchiveBean itemBean, boolean needDeleteFile) {
        DlgLoading.show(context);
        // Starts true so that a bean whose save file is already gone is still removed from the
        // list.
        boolean status = true;
        if (itemBean.getSaveFile().exists()) {
            status = runZipArchive(itemBean,
                    new SimpleOnArchiveZipEntryItemListener() {
                        @Override
                        public void unZipEntryItem(GameModuleItemBean itemBean, ZipInputStream inputStream, String zipEntryName, ZipEntry zipEntry, byte[] bufferBytes) throws Exception {
                            // Entries under /il2cpp/ or /Unity/ are skipped here just as
                            // unzipArchive skips writing them, so deletion never touches those
                            // paths.
                            if (zipEntryName.contains("/il2cpp/")) {
                                return;
                            }
                            if (zipEntryName.contains("/Unity/")) {
                                return;
                            }
                            File file = new File(replacePath(itemBean.packageName, zipEntryName));
                            file.delete();
                        }
                    });
        }
        // If the walk failed (an unreadable or undecodable archive, or a listener exception), the
        // save file and the bean are both left in place.
        if (status) {
            if (needDeleteFile) {
                itemBean.getSaveFile().delete();
            }
            // Passes false as the second argument, where deleteAllArchive passes true;
            // needDeleteFile is passed through as the third.
            ArchiveDownHelper.getIns().removeGameModuleItemBean(itemBean, false, needDeleteFile);
        }
        DlgLoading.dismiss(context);
    }

    /**
     * 解压存档
     *
     * @param itemBean 存档信息
     * @return 是否解压成功
     */
    public boolean unzipArchive(final EntityArchiveBean itemBean) {
        // Returns the result of runZipArchive: true only when every entry was visited without an
        // exception.
        return runZipArchive(itemBean,
                new OnArchiveZipEntryItemListener() {

                    @Override
                    public void unZipEntryStart() {
                        // runZipArchive calls this before it opens the archive file, so progress
                        // is reported even if reading then fails.
                        ArchiveDownHelper.getIns().onArchiveUnZipProgress(itemBean);
                    }

                    @Override
                    public void unZipEntryItem(GameModuleItemBean itemBean, ZipInputStream inputStream, String zipEntryName, ZipEntry zipEntry, byte[] bufferBytes) throws Exception {
                        File file = new File(replacePath(itemBean.packageName, zipEntryName));
                        LoggerUtils.i(TAG, "unzipArchive", file.getAbsolutePath(), sdcard, zipEntryName);
                        // Parent folders are created before the skip checks, so il2cpp and Unity
                        // entries still leave their directories behind.
                        file.getParentFile().mkdirs();
                        if (zipEntryName.contains("/il2cpp/")) {
                            return;
                        }
                        if (zipEntryName.contains("/Unity/")) {
                            return;
                        }
                        // Applies only when the host application runs under one fixed package
                        // name, and only to __info files nested under UnityCache/Shared, not to
                        // the Shared/__info file itself.
                        boolean needFilter = "com.kiloo.subwaysurf".equals(PluginApplication.mApplication.getPackageName()) && zipEntryName.endsWith("__info") && !zipEntryName.endsWith("UnityCache/Shared/__info") && zipEntryName.contains("UnityCache/Shared");
                        if (needFilter) {
                            // 缓存信息文件改写为新的过期时间
                            String text = String.format("-1\n%s\n1\n__data\n", (System.currentTimeMillis() / 1000L + 31104000L));
                            InputStream inputStream2 = new ByteArrayInputStream(text.getBytes());
                            FileUtils.copyFile(inputStream2, new FileOutputStream(file), bufferBytes, false, true);
                        } else {
                            FileUtils.copyFile(inputStream, new FileOutputStream(file), bufferBytes, false, true);
                        }
                        // Both the rooted and the relative form of the Pictures path are checked,
                        // matching the two sdcard forms that replacePath accepts.
                        if (zipEntryName.startsWith("/sdcard/Pictures") || zipEntryName.startsWith("sdcard/Pictures")) {
                            try {
                                // Registers the written file in the media store as a PNG by its
                                // path; any failure is ignored so the unzip carries on.
                                ContentResolver localContentResolver = PluginApplication.mApplication.getContentResolver();
                                ContentValues localContentValues = new ContentValues(5);
                                localContentValues.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, file.getName());
                                localContentValues.put("_data", file.getPath());
                                localContentValues.put(MediaStore.Images.ImageColumns.DATE_MODIFIED, (System.currentTimeMillis() / 1000L));
                                localContentValues.put(MediaStore.Images.ImageColumns.SIZE, file.length());
                                localContentValues.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
                                localContentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, localContentValues);
                            } catch (Exception e) {
                            }
                        }
                    }
                });
    }

    private String replacePath(String packageName, String path) {
        // Every "/<packageName>/" occurrence becomes dstPackageInfo, then one storage prefix is
        // mapped to the sdcard root. Example with sdcard "/storage/emulated/0/":
        // "sdcard/Pictures/a.png" becomes "/storage/emulated/0/Pictures/a.png", and
        // "Android/obb/f" becomes "/storage/emulated/0/Android/obb/f".
        String real = path.replace(String.format("/%s/", packageName), ConfigHelper.getIns().getConfigBean().dstPackageInfo);
        // String.replace swaps every occurrence, not just the prefix; the startsWith checks only
        // choose which branch runs.
        if (real.startsWith("/sdcard/")) {
            real = real.replace("/sdcard/", sdcard);
        } else if (real.startsWith("sdcard/")) {
            real = real.replace("sdcard/", sdcard);
        } else if (real.startsWith("Android/")) {
            real = real.replace("Android/", sdcard + "Android/");
        } else if (real.startsWith("/Android/")) {
            real = real.replace("/Android/", sdcard + "Android/");
        }
        LoggerUtils.i("name", real);
        return real;
    }

    /**
     * 解密存档压缩包并在当前线程遍历其中的文件
     *
     * @param itemBean            文件信息
     * @param zipEntryItemListener 迭代文件监听器
     * @return 是否遍历成功
     */
    public boolean runZipArchive(GameModuleItemBean itemBean, OnArchiveZipEntryItemListener zipEntryItemListener) {
        LoggerUtils.i(TAG, "runZipArchive", itemBean.id);
        FileInputStream fileInputStream = null;
        ByteArrayOutputStream byteArrayOutputStream = null;
        ZipInputStream zipInput = null;
        try {
            zipEntryItemListener.unZipEntryStart();
            LoggerUtils.i(TAG, "runZipArchive", itemBean.getSaveFile());
            // The whole archive is buffered in memory because the XOR decode rewrites every byte
            // before ZipInputStream can parse it.
            fileInputStream = new FileInputStream(itemBean.getSaveFile());
            byteArrayOutputStream = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024 * 8];
            FileUtils.copyFile(fileInputStream, byteArrayOutputStream, buffer);
            byte[] byteArray = byteArrayOutputStream.toByteArray();
            // 按文件头选择解密方式，已是 zip 文件头则不解密
            if (byteArray[4] == '$' && byteArray[5] == '$' && byteArray[6] == '`' && byteArray[7] == 'e') {
                for (int index = 0; index < byteArray.length; index++) {
                    byteArray[index] = (byte) (byteArray[index] ^ TK_KEY_BYTE[index % TK_KEY_BYTE.length]);
                }
            } else if (byteArray[0] != 'P' || byteArray[1] != 'K' || byteArray[2] != 3 || byteArray[3] != 4) {
                for (int index = 0; index < byteArray.length; index++) {
                    byteArray[index] = (byte) (byteArray[index] ^ DECODE_KEY_BYTE[index % decodeLength]);
                }
            }
            LoggerUtils.i(TAG, "runZipArchive", byteArray[0]);
            ByteArrayInputStream byteArrayInputStream = new ByteArrayInputStream(byteArray);
            // After decoding, data that still lacks the PK\3\4 header is parsed from offset 4.
            if (byteArray[0] != 'P' || byteArray[1] != 'K' || byteArray[2] != 3 || byteArray[3] != 4) {
                byteArrayInputStream.skip(4);
            }
            zipInput = new ZipInputStream(byteArrayInputStream);
            ZipEntry zipEntry = null;
            // The listener gets zipInput positioned at the current entry, so reading from it
            // yields only that entry's bytes; buffer is shared scratch space for the copies.
            while ((zipEntry = zipInput.getNextEntry()) != null) {
                String name = zipEntry.getName();
                if (zipEntry.isDirectory()) {
                    continue;
                }
                // Entries whose name has a ".." segment, in either slash style, are logged and
                // skipped rather than passed on.
                if (hasParentSegment(name)) {
                    LoggerUtils.i(TAG, "runZipArchive skip entry", name);
                    continue;
                }
                zipEntryItemListener.unZipEntryItem(itemBean, zipInput, name, zipEntry, buffer);
            }
            // Any exception from reading, decoding or the listener ends the walk early and falls
            // through to false; entries already handled stay handled.
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The streams are closed whether the walk succeeded or threw.
            FileUtils.close(byteArrayOutputStream);
            FileUtils.close(fileInputStream);
            FileUtils.close(zipInput);
        }
        return false;
    }

    /**
     * Splits on "/" after mapping "\\" to "/", so "a\\..\\b" and "a/../b" both match while a name
     * such as "a..b" does not.
     */
    private static boolean hasParentSegment(String name) {
        if (name == null) {
            return false;
        }
        for (String part : name.replace('\\', '/').split("/")) {
            if ("..".equals(part)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否可以进行下载
     */
    public void downloadArchive(final Context context, final EntityArchiveBean itemBean, final int downloadFileCount, final int downloadCount, final OnArchiveDownListener onArchiveDownListener) {
        // All checks and dialogs run inside a Runnable handed to the application's post method,
        // not on the caller's stack.
        PluginApplication.mApplication.post(new Runnable() {
            @Override
            public void run() {
                final ConfigBean configBean = ConfigHelper.getIns().getConfigBean();
                final int downloadCountLimit = configBean.trialDownloadLimit;
                // A negative trialDownloadLimit disables this check, and hasCCMarket() returning
                // true bypasses it. Example: limit 5, downloadCount 3 and downloadFileCount 2 give
                // 5 - 3 = 2 ≤ 2, so the dialog shows; with downloadFileCount 1 the check passes.
                if (downloadCountLimit >= 0 && downloadCountLimit - downloadCount <= downloadFileCount && !PluginApplication.mApplication.hasCCMarket()) {
                    // 试用下载次数已达上限
                    DlgManagerHelper.getIns().dismissDialog(context);
                    DlgNotuse dlgNotice = new DlgNotuse(context);
                    dlgNotice.hideCancel().setTitleSequence(StringUtils.getIns().getLanguageBean().mTextDlgTitle).setContentSequence(Html.fromHtml(configBean.installerTips))
                            .setSureSequence(StringUtils.getIns().getLanguageBean().mTextGoSearch).setCancelSequence(StringUtils.getIns().getLanguageBean().mTextClose).setSureClickListener(new OnDlgItemClickListener<DlgNotice>() {
                        @Override
                        public void onClick(View view, DlgNotice dialog) {
                            UMConfigureHelper.onEvent("去搜索_体验");
                            PluginApplication.mApplication.checkAndOpenApp(context);
                        }
                    });
                    // All three cancel flags are turned off; the return then keeps the version
                    // check and the download from running.
                    dlgNotice.setCancelable(false);
                    dlgNotice.setTouchCancel(false);
                    dlgNotice.setCanceledOnTouchOutside(false);
                    dlgNotice.show();
                    return;
                } else if (!ConfigHelper.getIns().getConfigBean().supportLowVersion && !PluginApplication.mApplication.checkVersion(itemBean.versionCode)) {
                    new DlgNotice(context).setTitleSequence(StringUtils.getIns().getLanguageBean().mTextDlgTitle).setContentSequence(ConfigHelper.getIns().getConfigBean().lowVersionTips).setSureSequence(StringUtils.getIns().getLanguageBean().mTextGoSearch).setCancelSequence(StringUtils.getIns().getLanguageBean().mTextCancel).setSureClickListener(new OnDlgItemClickListener<DlgNotice>() {
                        @Override
                        public void onClick(View view, DlgNotice dialog) {
                            PluginApplication.mApplication.checkAndOpenApp(context);
                        }
                    }).show();
                } else {
                    // The listener hears the start before the task is queued; DownloadThreadPool
                    // runs the actual transfer.
                    onArchiveDownListener.onArchiveDownStart(itemBean);
                    DownloadThreadPool.getIns().addTask(new DownloadApkRequest().setGameModuleItemBean(itemBean));
                }
            }
        });
    }

    /**
     * 删除所有存档
     *
     * @param values 存档集合
     */
    public void deleteAllArchive(Collection<EntityArchiveBean> values) {
        // Uses the same per-entry deletion as deleteArchive but shows no loading dialog, and a
        // successful walk always deletes the save file and removes the bean with both flags true.
        for (EntityArchiveBean itemBean : values) {
            boolean status = true;
            if (itemBean.getSaveFile().exists()) {
                status = runZipArchive(itemBean,
                        new SimpleOnArchiveZipEntryItemListener() {
                            @Override
                            public void unZipEntryItem(GameModuleItemBean itemBean, ZipInputStream inputStream, String zipEntryName, ZipEntry zipEntry, byte[] bufferBytes) throws Exception {
                                if (zipEntryName.contains("/il2cpp/")) {
                                    return;
                                }
                                if (zipEntryName.contains("/Unity/")) {
                                    return;
                                }
                                File file = new File(replacePath(itemBean.packageName, zipEntryName));
                                file.delete();
                            }
                        });
            }
            // A failed walk skips only this bean; the loop continues with the next one.
            if (status) {
                itemBean.getSaveFile().delete();
                ArchiveDownHelper.getIns().removeGameModuleItemBean(itemBean, true, true);
            }
        }
    }
}
