/*
 * Restores a saved archive into a package's storage. useArchive asks for permission and may show a
 * restart notice before building an ArchiveActionBean for startAction. markArchiveAdded records
 * the archive's key, and checkClearCacheThenUse sends it to prepareUnzip, in one branch only after
 * a PermissionHelper request. prepareUnzip attaches a listener and runs unzipArchive on
 * TaskExecutor. unzipArchive passes the archive through decodeBytes into a temporary "_dst" file,
 * reads that file as a zip and writes each allowed entry to the path resolvePath gives. The bean
 * carries the shared buffer, the zip stream, the progress count and the cancel flag between these
 * steps.
 */
package archive.unzip;

import android.app.Activity;
import android.os.Build;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

import androidx.annotation.RequiresApi;

import com.ralrivia.tool.application.ToolApplication;
import com.ralrivia.tool.bean.archive.ArchiveActionBean;
import com.ralrivia.tool.bean.archive.EntityArchiveBean;

import tool.app.core.callback.PermissionCallback;
import tool.app.core.data.record.ArchiveRecordHelper;
import tool.app.core.dialog.ArchiveNoticeDialog;
import tool.app.core.files.FileProviderHelper;
import tool.app.core.files.ProviderEntry;
import tool.app.core.helper.LogUtils;
import tool.app.core.helper.TaskExecutor;
import tool.app.core.helper.archive.ArchiveActionEnum;
import tool.app.core.helper.archive.ArchivePathResolver;
import tool.app.core.helper.archive.PermissionHelper;
import tool.app.core.helper.archive.task.ArchiveTaskBase;
import tool.app.core.helper.config.GameConfigManager;
import tool.app.core.listener.archive.ArchiveUnzipListener;
import tool.app.core.listener.archive.OnArchiveActionListener;
import tool.app.core.module.permission.PermissionRequester;
import tool.app.core.res.ResourceProvider;
import tool.app.core.store.archive.ArchiveCacheManager;
import tool.app.core.util.DeviceUtils;
import tool.app.core.util.IoUtils;
import tool.app.core.util.ScreenUtils;
import tool.app.core.util.StatsUtils;
import tool.app.core.util.ToastUtils;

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

public abstract class ArchiveUnzipper<T> extends ArchiveTaskBase<T> {
   private static final String TAG = "i";

   /**
    * Keyed by archive primary key. markArchiveAdded fills it, onUnzipFinished empties it and
    * isArchiveCached reads it. It is a concurrent map because onError can run on the executor
    * thread.
    */
   private ConcurrentMap<String, EntityArchiveBean> archiveCache = new ConcurrentHashMap<>();

   public void onUnzipProgress(ArchiveActionBean bean) {
   }

   public abstract void runWithPermission(ArchiveActionBean bean, Runnable runnable);

   public abstract void onUnzipFail(ArchiveActionBean bean);

   public abstract void onUnzipSuccess(ArchiveActionBean bean);

   public abstract void onFileExtracted(ArchiveActionBean bean);

   public void onEntryWritten(ArchiveActionBean bean) {
   }

   /**
    * The runnable runs at once unless the config sets needRestart. In that case only the dialog's
    * confirm listener runs it, so cancelling the dialog leaves the use action unstarted.
    */
   private void showRestartNotice(Activity context, final Runnable runnable) {
      if (GameConfigManager.getInstance().getConfig().needRestart) {
         SpannableStringBuilder sb = new SpannableStringBuilder();
         sb.append(ResourceProvider.getInstance().getTexts().mTextUseArchiveNotices);
         // start and end bracket only the second text, so the smaller size and the colour span
         // cover that part and not the first notice.
         int start = sb.length();
         sb.append(ResourceProvider.getInstance().getTexts().mTextUseArchiveNotices1);
         int end = sb.length();
         sb.setSpan(new AbsoluteSizeSpan(ScreenUtils.getInstance().dp2px(9.0F)), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
         sb.setSpan(new ForegroundColorSpan(-688560), start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
         (new ArchiveNoticeDialog(context)).setTitleText(ResourceProvider.getInstance().getTexts().mTextDlgTitle).setContent(sb).setCancelText(ResourceProvider.getInstance().getTexts().mTextCancel).setConfirmText(ResourceProvider.getInstance().getTexts().mTextUseArchive).setOnConfirmListener((dialog, which) -> {
            runnable.run();
         }).show();
      } else {
         runnable.run();
      }

   }

   public final void onUnzipStart(ArchiveActionBean bean) {
   }

   private void onUnzipFinished(ArchiveActionBean bean, boolean finished) {
      if (finished) {
         ToastUtils.getInstance().show("存档已下载并解压完成~");
      }
      // Records status 1 on success and 0 on failure for the package and key. Always removes the
      // key from both this map and ArchiveCacheManager.
      String param = bean.archiveBean.getPrimaryKey();
      ArchiveRecordHelper.setStatus(bean.packageName, param, finished ? 1 : 0);
      this.archiveCache.remove(param);
      ArchiveCacheManager.getInstance().remove(param);
   }

   @Override
   public final void markArchiveAdded(ArchiveActionBean bean) {
      String key = bean.archiveBean.getPrimaryKey();
      // A duplicate key keeps the bean stored first. ArchiveCacheManager.add and the clear-cache
      // check still run on every call.
      if (!this.archiveCache.containsKey(key)) {
         this.archiveCache.put(key, bean.archiveBean);
      }

      ArchiveCacheManager.getInstance().add(key);
      this.checkClearCacheThenUse(bean);
   }

   public void startUnzip(ArchiveActionBean bean) {
      unzipArchive(bean);
   }

   /**
    * Runs on the executor thread by way of runUnzipAsync. It ends by calling the listener's
    * onComplete or onError, except on cancel, where it calls neither.
    */
   private void unzipArchive(ArchiveActionBean bean) {
      File zipFile = ArchivePathResolver.getArchiveFile(bean.archiveBean);

      int len;
      File tmpZip = null;
      FileInputStream fis = null;
      ZipInputStream zis = null;
      FileOutputStream fos = null;

      try {
         bean.progress = 0;
         fis = new FileInputStream(zipFile);
         // The size estimate is one and a half times the readable bytes. For example, 1000
         // available bytes gives a totalSize of 1500.
         bean.totalSize = (long)fis.available() * 3L / 2L;
         // This buffer stays on the bean and is reused by writeStreamEntry and writeEntryChannel
         // for every entry.
         bean.bytes = new byte[this.getBufferSize()];
         len = fis.read(bean.bytes);
         // An empty archive reports an error and stops. tmpZip is still null here, so the finally
         // block deletes nothing.
         if (len == -1) {
            if (bean.onArchiveUnZipListener != null) {
               bean.onArchiveUnZipListener.onError();
            }

            return;
         }

         // Any stale temp file from an earlier run is removed before writing.
         tmpZip = new File(zipFile.getAbsolutePath() + "_dst");
         if (tmpZip.exists()) {
            tmpZip.delete();
         }

         fos = new FileOutputStream(tmpZip);
         // The header test below checks the bytes after decoding, so it judges the decoded first
         // block.
         this.decodeBytes(bean, bean.bytes);
         // Drop the 4-byte prefix unless the data already starts like a zip header (PK 03 04)
         if ((bean.bytes[0] == 80 && bean.bytes[1] == 75 && bean.bytes[2] == 3 && bean.bytes[3] == 4)) {
            fos.write(bean.bytes, 0, len);
         } else {
            fos.write(bean.bytes, 4, len - 4);
         }

         // Blocks after the first are always written whole from offset 0.
         while ((len = fis.read(bean.bytes)) != -1) {
            this.decodeBytes(bean, bean.bytes);
            fos.write(bean.bytes, 0, len);
         }

         // Both streams are closed before tmpZip is reopened for reading as a zip.
         fos.flush();
         IoUtils.close(fis);
         IoUtils.close(fos);
         this.postProgress(bean);
         this.onUnzipProgress(bean);
         fis = new FileInputStream(tmpZip);
         zis = new ZipInputStream(fis);
         // Shared through the bean so the entry writers read the current entry's bytes straight
         // from this stream.
         bean.zis = zis;

         ZipEntry entry;
         // Stops at the last entry or once cancel is set. Cancel is checked again before each
         // entry is written.
         while((entry = zis.getNextEntry()) != null && !bean.cancel) {
            String name = entry.getName();
            LogUtils.log("dev", name);
            // Skip directories, entries that step outside their folder and entries that must not be restored
            if (!entry.isDirectory() && !hasParentSegment(name) && !name.contains("/il2cpp/") && !name.contains("/databases/archive_down_info") && (Build.VERSION.SDK_INT < 24 || !name.contains("/shared_prefs/" + PreferenceManager.getDefaultSharedPreferencesName(ToolApplication.getIns()))) && !name.contains("/shared_prefs/dataAuth")) {
               if (bean.cancel) {
                  if (tmpZip.exists()) {
                     tmpZip.delete();
                  }

                  IoUtils.close(fis);
                  IoUtils.close(zis);
                  return;
               }

               // realName holds the raw entry name here; extractEntry replaces it with the
               // resolved destination.
               bean.zipFile = new File(name);
               bean.realName = name;
               this.extractEntry(bean);
            }
         }

         // A cancelled run returns without calling the listener, so onUnzipFinished never clears
         // its key. The finally block still deletes tmpZip.
         if (bean.cancel) {
            return;
         }

         bean.isSuccess = true;
         if (bean.onArchiveUnZipListener != null) {
            bean.onArchiveUnZipListener.onComplete();
         }
      } catch (Exception e) {
         if (bean.onArchiveUnZipListener != null) {
            bean.onArchiveUnZipListener.onError();
         }

         e.printStackTrace();

      } finally {
         // Runs on every exit path, so the decoded copy never outlives the call.
         if (tmpZip != null && tmpZip.exists()) {
            tmpZip.delete();
         }

         IoUtils.close(fis);
         IoUtils.close(zis);
         IoUtils.close(fos);
      }

   }

   /**
    * Only whole segments count, after backslashes are turned into slashes. "a/../b" splits into a,
    * .., b and returns true, while "a..b/c" returns false.
    */
   private static boolean hasParentSegment(String name) {
      for (String part : name.replace('\\', '/').split("/")) {
         if ("..".equals(part)) {
            return true;
         }
      }
      return false;
   }

   public boolean isArchiveCached(String key) {
      if (key == null) {
         return false;
      } else {
         return this.archiveCache.containsKey(key);
      }
   }

   public int getBufferSize() {
      // For example, with bufferBlocks of 8 the buffer is 4096 bytes.
      return 512 * PermissionHelper.bufferBlocks;
   }

   /**
    * onComplete moves to the main thread and clears the caches before onUnzipSuccess. onError runs
    * on the thread that reported it, and sets isFail after the record is written.
    */
   public void prepareUnzip(final ArchiveActionBean bean) {
      ArchiveUnzipListener listener = new ArchiveUnzipListener() {
         @Override
         public void onComplete() {
            ArchiveUnzipper.this.runOnMain(() -> {
                   bean.isSuccess = true;
                   onUnzipFinished(bean, true);
                   ArchiveUnzipper.this.onUnzipSuccess(bean);
                }
            );
         }

         @Override
         public void onError() {
            onUnzipFinished(bean, false);
            bean.isFail = true;
            bean.onFail();
         }
      };
      bean.onArchiveUnZipListener = listener;
      this.runUnzipAsync(bean);
   }

   @RequiresApi(api = 24)
   public void runUnzipAsync(final ArchiveActionBean bean) {
      // Hands unzipArchive to the TaskExecutor so the caller is not blocked.
      TaskExecutor.getInstance().execute(() -> unzipArchive(bean));
   }

   /**
    * Exceptions from the listener are printed and not rethrown.
    */
   public void onStartGame(ArchiveActionBean bean) {
      if (bean.mOnArchiveActionListener != null) {
         try {
            bean.mOnArchiveActionListener.startGame();
         } catch (Exception e) {
            e.printStackTrace();
         }
      }

   }

   /**
    * Delegates to writeStreamEntry.
    */
   public void extractEntries(ArchiveActionBean bean) {
      this.writeStreamEntry(bean);
   }

   /**
    * Reads the current zip entry until it returns -1, adding each count to progress.
    * onEntryWritten runs only after a full entry. Exceptions are caught here, so one failed entry
    * does not stop unzipArchive's loop.
    */
   public void writeStreamEntry(ArchiveActionBean bean) {
      FileOutputStream fos = null;

      try {
         File fileToFile = new File(bean.realName);
         fileToFile.getParentFile().mkdirs();
         fos = new FileOutputStream(fileToFile);
         int len;
         byte[] buffer = bean.bytes;

         while((len = bean.zis.read(buffer)) != -1) {
            fos.write(buffer, 0, len);
            bean.progress += len;
            fos.flush();
         }

         IoUtils.close(fos);
         this.onEntryWritten(bean);
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         IoUtils.close(fos);
      }

   }

   /**
    * Opens the destination through FileProviderHelper with the providers loaded for the package.
    * Each chunk is written at its running offset: reads of 4096 and then 1000 bytes land at
    * positions 0 and 4096.
    */
   public void writeEntryChannel(ArchiveActionBean bean) {
      FileChannel channel = null;
      FileOutputStream fos = null;

      try {
         HashMap<String, ProviderEntry> mFileProviders = new HashMap();
         if (DeviceUtils.isSupported()) {
            FileProviderHelper.loadProviders(mFileProviders, false, bean.packageName);
         } else {
            FileProviderHelper.loadDefaultProviders(mFileProviders, false, bean.packageName);
         }

         File fileToFile = new File(bean.realName);
         if (!fileToFile.getParentFile().exists()) {
            fileToFile.getParentFile().mkdirs();
         }

         byte[] buffer = bean.bytes;
         ByteBuffer byteBuffer = ByteBuffer.wrap(buffer);
         fos = FileProviderHelper.openOutputStream(mFileProviders, fileToFile.getAbsolutePath(), true, false, true);
         channel = fos.getChannel();

         int len;
         for(int start = 0; (len = bean.zis.read(buffer)) != -1; start += len) {
            // Position and limit are reset so only the bytes just read are written from the shared
            // buffer.
            byteBuffer.position(0);
            byteBuffer.limit(len);
            channel.position((long)start);
            channel.write(byteBuffer);
         }
      } catch (Exception e) {
         e.printStackTrace();
      } finally {
         IoUtils.close(fos);
         IoUtils.close(channel);
      }

   }

   public void extractEntry(ArchiveActionBean bean) {
      // Turns the entry name into its destination path before any bytes are written.
      bean.realName = resolvePath(bean, bean.getMutliPackage(bean.packageName), bean.packageName);
      this.extractEntries(bean);
   }

   private void restartDownload(ArchiveActionBean bean) {
      this.prepareUnzip(bean);
   }

   /**
    * The runnable runs on both success and failure, so the request only delays the use action and
    * never blocks it.
    */
   private void runAfterPermission(ArchiveActionBean bean, final Runnable runnable) {
      PermissionHelper.request(bean.packageName, new PermissionHelper.Callback() {
         @Override
         public void onFail() {
            runnable.run();
         }

         @Override
         public void onSuccess() {
            runnable.run();
         }
      });
   }

   /**
    * On a permission failure nothing beyond the superclass handling happens. On success the
    * restart notice decides whether startUse runs.
    */
   public final void useArchive(Activity context, final String packageName, final EntityArchiveBean archiveBean, final ArchiveActionEnum actionEnum, final OnArchiveActionListener onArchiveActionListener) {
      PermissionRequester.request(context, new PermissionCallback() {
         @Override
         public void onPermissionFail() {
            super.onPermissionFail();
         }

         @Override
         public void onPermissionSuc() {
            super.onPermissionSuc();
            ArchiveUnzipper.this.showRestartNotice(context, () -> startUse(packageName, context, archiveBean, actionEnum, onArchiveActionListener));
         }
      });
   }

   /**
    * Builds a TYPE_USE bean, passes it to startAction and then logs a stats event.
    */
   private void startUse(String packageName, Activity context, EntityArchiveBean archiveBean, ArchiveActionEnum actionEnum, OnArchiveActionListener onArchiveActionListener) {
      ArchiveActionBean bean = new ArchiveActionBean(packageName);
      bean.context = context;
      bean.packageName = packageName;
      bean.actionType = ArchiveActionEnum.TYPE_USE;
      bean.archiveBean = archiveBean;
      bean.actionEnum = actionEnum;
      bean.mOnArchiveActionListener = onArchiveActionListener;
      this.startAction(bean);
      StatsUtils.onEvent("存档使用");
   }

   /**
    * The config decides by the archive's versionCode as a string. Both branches end in
    * restartDownload and so in prepareUnzip; the clear-cache branch first goes through
    * PermissionHelper.request.
    */
   public final void checkClearCacheThenUse(ArchiveActionBean bean) {
      final Runnable useAction = () -> ArchiveUnzipper.this.restartDownload(bean);
      final Runnable clearCacheAction = () -> ArchiveUnzipper.this.runAfterPermission(bean, useAction);
      PermissionRequester.request(bean.context, new PermissionCallback() {
         @Override
         public void onPermissionSuc() {
            super.onPermissionSuc();
            LogUtils.log(TAG, bean.archiveBean.versionCode);
            if (GameConfigManager.getInstance().getConfig().isClearCacheBeforeUseArchive(String.valueOf(bean.archiveBean.versionCode))) {
               LogUtils.log(TAG, "CLEAR CACHE BEFORE USE ARCHIVE...");
               clearCacheAction.run();
            } else {
               LogUtils.log(TAG, "USE ARCHIVE...");
               useAction.run();
            }

         }
      });
   }
}
