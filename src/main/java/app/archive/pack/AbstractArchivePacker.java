package app.archive.pack;

import app.archive.ArchiveType;
import app.archive.ArchiveUploadNotifier;
import app.archive.ArchiveUtils;
import app.archive.transfer.ArchiveController;
import app.archive.transfer.ArchiveUploader;
import app.clean.rules.ModuleInfo;
import app.clean.rules.PluginInstallTask;
import app.common.FileUtil;
import app.common.FileUtils;
import app.common.PluginPaths;
import app.common.ThreadUtil;
import app.common.ToastUtil;
import app.helper.Logger;
import app.helper.ThreadPool;
import app.network.base.CallbackDispatcher;
import app.page.ApiResult;
import app.progress.listener.UploadProgressListener;
import app.tool.request.ArchiveShareAdd;
import app.archive.listener.ArchiveListener;

import android.app.Activity;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public abstract class AbstractArchivePacker<T> extends ArchiveController<T> {
    private static final String TAG7 = "h";
    public static final int MAX_RETRY_COUNT = 5;

    private void packIfActive(final PluginInstallTask task) {
        if (task.cancelled) {
            return;
        }
        this.onPackReady(task);
        this.packAndUpload(task);
    }

    private void addFileToZip(PluginInstallTask task, ZipOutputStream zipStream, File file) {
        Logger.log(TAG7, "filePath", file.getAbsolutePath(), file.exists(), file.isDirectory());
        if (!file.exists()) {
            return;
        }

        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children == null || children.length == 0) {
                return;
            }

            int count = children.length;

            for (int i = 0; i < count; ++i) {
                File child = children[i];
                this.addFileToZip(task, zipStream, child);
            }

            return;
        }

        try {
            FileInputStream inputStream = new FileInputStream(file);
            String entryName;
            String path = file.getAbsolutePath();

            task.startTime += (int) file.length();
            if (path.startsWith(task.pluginKey)) {
                if (!task.isCancelable() && !task.needsRestart()) {
                    entryName = path.replace(task.pluginKey, "sdcard");
                } else {
                    entryName = path.replace(task.pluginKey, "");
                }
            } else if (path.startsWith(task.pluginRoot)) {
                if (!task.isCancelable() && !task.needsRestart()) {
                    entryName = path.replace(task.pluginRoot, "sdcard");
                } else {
                    entryName = path.replace(task.pluginRoot, "");
                }
            } else if (path.startsWith(task.dataPath)) {
                entryName = path.replace(task.dataPath, "data/data/" + task.appName);
            } else {
                if (!path.startsWith(task.dataDirPath)) {
                    return;
                }

                entryName = path.replace(task.dataDirPath, "data/data/" + task.appName);
            }

            ++task.progressValue;
            ZipEntry entry = new ZipEntry(entryName);
            zipStream.putNextEntry(entry);

            int read;
            while ((read = inputStream.read(task.buffer)) != -1) {
                zipStream.write(task.buffer, 0, read);
            }

            entry.setSize(file.length());
            inputStream.close();
            zipStream.closeEntry();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void updatePackProgress(PluginInstallTask task) {
        ++task.readOffset;
        if (task.readOffset >= 100) {
            return;
        } else {
            // 20~90 之间的进度由上传回调推进
            if (task.readOffset < 90 && task.readOffset >= 20) {
                return;
            } else {
                try {
                    Thread.sleep(50L);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                this.scheduleProgressUpdate(task);
            }
        }
    }

    private void showPackingTip(PluginInstallTask task) {
        if (task.resultTarget != null) {
            task.resultTarget.setNotice("存档文件打包中，请稍候~");
        }

        this.scheduleProgressCheck(task);
    }

    public void reportPackResult(final PluginInstallTask task) {
        ThreadUtil.runOnMainThread(() -> {
            if (!task.urlList.isEmpty() && task.progressValue != 0) {
                if (task.paused) {
                    ToastUtil.getInstance().show("上传失败~");
                } else {
                    ToastUtil.getInstance().show("打包存档失败~");
                }
            } else {
                // 没有收集到数据
                ToastUtil.getInstance().show("暂未检测到本地有存档，请先玩会游戏试下~");
            }

            task.cancelled = true;
            task.launchPage();
        });
    }

    public void onPackRequested(final PluginInstallTask task) {
        ThreadUtil.runOnMainThread(() -> showPackingTip(task));

        if (task.cancelled) {
            return;
        }

        this.scheduleProgressUpdate(task);
        ThreadPool.getInstance().executeCached(() -> packIfActive(task));
    }

    public int getBufferSize() {
        return ArchiveUtils.XOR_KEY_LENGTH * 256;
    }

    public void packAndUpload(final PluginInstallTask task) {
        if (task.cancelled) {
            return;
        }
        task.tempFile = createTempArchiveFile();
        if (task.urlList.isEmpty()) {
            reportPackResult(task);
        } else {
            boolean packed = this.buildArchiveFile(task, "jp.garud.ssimulator.shiba", task.appName);
            if (packed) {
                while (!task.cancelled) {
                    if (task.readOffset < 20) {
                        try {
                            Thread.sleep(40L);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    } else {
                        break;
                    }
                }

                ArchiveUploader.uploadArchive(task, new UploadProgressListener() {

                    @Override
                    public void onMessage(String result) {
                        uploadArchive(task, result);
                    }

                    @Override
                    public void onProgressChanged(double percent) {
                        ThreadUtil.runOnMainThread(() -> {
                            task.readOffset = 20 + (int) (70 * percent);
                            task.totalBytes = 90;
                            if (task.resultTarget != null) {
                                task.resultTarget.setProgress(task.readOffset, 100L);
                            }
                        });
                    }

                    @Override
                    public void onFinished() {
                        // 上传失败事件
                        task.paused = true;
                        reportPackResult(task);
                    }
                });
            } else if (task.progressValue == 0) {
                reportPackResult(task);
            }

        }
    }

    public boolean buildArchiveFile(PluginInstallTask task, String srcPackageName, String dstPackageName) {
        Object outputStream = null;
        Object inputStream = null;
        Object zipStream = null;

        File dstFile = null;
        boolean aSuccess;
        try {
            dstFile = new File(task.tempFile.getAbsolutePath() + "_dst");
            task.tempFile.getParentFile().mkdirs();
            outputStream = new FileOutputStream(dstFile);
            zipStream = new ZipOutputStream((OutputStream) outputStream);
            Iterator pathIterator = task.urlList.iterator();

            String path;
            while (true) {
                if (!pathIterator.hasNext()) {
                    FileUtils.closeQuietly((Closeable) zipStream);
                    FileUtils.closeQuietly((Closeable) outputStream);
                    outputStream = null;
                    zipStream = null;
                    break;
                }

                path = (String) pathIterator.next();
                if (path.contains("/shared_prefs/dataAuth")) {
                    continue;
                }
                if (path.startsWith(task.pluginKey) || path.startsWith(task.pluginRoot)) {
                    // 已在外部存储目录下，保持原路径
                    ;
                } else if (path.startsWith("/sdcard/Android/data/")) {
                    path = (new File(task.pluginKey, path.substring(7))).getAbsolutePath();
                } else if (path.startsWith("sdcard/Android/data/")) {
                    path = (new File(task.pluginKey, path.substring(7))).getAbsolutePath();
                } else if (path.startsWith("/Android/data/")) {
                    path = (new File(task.pluginKey, path)).getAbsolutePath();
                } else if (path.startsWith("Android/data/")) {
                    path = (new File(task.pluginKey, path)).getAbsolutePath();
                } else if (path.startsWith("/sdcard/")) {
                    path = (new File(task.pluginKey, path.substring(7))).getAbsolutePath();
                } else if (path.startsWith("sdcard/")) {
                    path = (new File(task.pluginKey, path.substring(7))).getAbsolutePath();
                } else if (!path.startsWith(task.dataPath) && !path.startsWith(task.dataDirPath)) {
                    if (path.startsWith("/data/data/")) {
                        path = (new File(task.dataPath, path.substring(10))).getAbsolutePath();
                    } else if (path.startsWith("data/data/")) {
                        path = (new File(task.dataPath, path.substring(10))).getAbsolutePath();
                    }
                }

                path = path.replace("\\", File.separator);
                this.addFileToZip(task, (ZipOutputStream) zipStream, new File(path));
            }

            if (task.progressValue == 0) {
                task.tempFile.delete();
                if (dstFile.exists()) {
                    dstFile.delete();
                }

                aSuccess = false;
                return aSuccess;
            }

            outputStream = new FileOutputStream(task.tempFile);
            inputStream = new FileInputStream(dstFile);

            task.buffer = new byte[this.getBufferSize()];
            byte[] header = task.buffer;
            long totalSize = task.startTime;
            // 前4字节写入打包前文件总大小
            header[0] = (byte) ((int) (totalSize >> 24));
            header[1] = (byte) ((int) (totalSize >> 16));
            header[2] = (byte) ((int) (totalSize >> 8));
            header[3] = (byte) ((int) (totalSize >> 0));
            int firstRead = ((FileInputStream) inputStream).read(task.buffer, 4, task.buffer.length - 4);

            this.handleArchiveBytes(task, task.buffer);
            ((FileOutputStream) outputStream).write(task.buffer, 0, firstRead + 4);

            int read;
            while ((read = ((FileInputStream) inputStream).read(task.buffer)) != -1) {
                this.handleArchiveBytes(task, task.buffer);
                ((FileOutputStream) outputStream).write(task.buffer, 0, read);
            }

            ((FileOutputStream) outputStream).flush();
            if (dstFile.exists()) {
                dstFile.delete();
            }

            aSuccess = true;
        } catch (Exception e) {
            aSuccess = false;
            return aSuccess;
        } finally {
            if (dstFile != null && dstFile.exists()) {
                dstFile.delete();
            }

            FileUtils.closeQuietly((Closeable) inputStream);
            FileUtils.closeQuietly((Closeable) outputStream);
            FileUtils.closeQuietly((Closeable) zipStream);
        }

        return aSuccess;
    }

    public abstract void onPackReady(PluginInstallTask task);

    @Override
    public void onArchiveReady(PluginInstallTask task) {
        task.totalBytes = 70;
        onPackRequested(task);
    }

    public void scheduleProgressUpdate(PluginInstallTask task) {
        ThreadPool.getInstance().executeCached(() -> updatePackProgress(task));
    }

    public void uploadArchive(final PluginInstallTask task, String result) {
        if (task.cancelled) {
            return;
        }

        task.totalBytes = 100;
        scheduleProgressUpdate(task);
        // 调用上传接口
        CallbackDispatcher callback = new CallbackDispatcher<String>() {

            @Override
            public void onSuccess(ApiResult<String> responseBean) {
                task.cancelled = true;
                ToastUtil.getInstance().show(responseBean.msg);
            }

            @Override
            public void onFinish(ApiResult<String> responseBean) {
                task.launchPage();
            }

            @Override
            public void onCached(ApiResult<String> responseBean) {
                task.cancelled = true;
                ToastUtil.getInstance().show("上传成功~");
                ArchiveUploadNotifier.getInstance().onResult(task.appName, task.isCancelable());
            }
        };
        ArchiveShareAdd request = new ArchiveShareAdd();
        request.setListener(callback);
        request.setArchiveName(task.userAgent);
        request.setArchiveFile(result);
        request.setArchiveSize(task.tempFile.length());
        request.fillPackageInfo(task.appName);
        request.setCategoryIds(task.filePath);
        request.setStandbyVals(task.tempPath);
        request.setFileName(task.fileName);
        request.setDescription(task.referer);
        request.setAuthor(task.author);
        request.execute();
    }

    public final File createTempArchiveFile() {
        String fileName = FileUtil.md5("" + System.currentTimeMillis());
        return new File(PluginPaths.getArchiveDirPath(), fileName);
    }

    public void startPacking(Activity context, String packageName, List<ModuleInfo> archiveBeanList, ArchiveType actionEnum, ArchiveListener listener) {
        PluginInstallTask task = new PluginInstallTask(packageName);
        task.activity = context;
        task.appName = packageName;
        task.sourceStream = ArchiveType.TYPE_DOWN;
        task.pluginList = archiveBeanList;
        task.statusCallback = actionEnum;
        task.errorListener = listener;
        this.fetchArchiveConfig(task);
    }

    public void resumePacking(PluginInstallTask task) {
        this.fetchArchiveConfig(task);
    }

}
