/*
 * Downloads one archive described by an EntityArchiveBean into its save file, resuming from the
 * bytes already on disk with an HTTP Range request. setGameModuleItemBean must attach the bean
 * before execute runs. Each state change is reported to ArchiveDownHelper: waiting, started,
 * progress at least 750 ms apart, then paused, cancelled or finished. pause and cancel only set a
 * volatile flag that the read loop checks, so another thread can call them. Failures are retried
 * for a bounded time before failure is reported.
 */
package com.norvarix.plugin.core.network.down;

import com.norvarix.plugin.application.PluginApplication;
import com.norvarix.plugin.bean.archive.EntityArchiveBean;
import com.norvarix.plugin.helper.archive.ArchiveDownHelper;
import com.norvarix.plugin.helper.download.IRequest;
import com.norvarix.plugin.utils.LoggerUtils;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.Set;

public class DownloadApkRequest extends IRequest {

    private static final int TYPE_NORMAL = 1;
    private static final int TYPE_PAUSE = 2;
    private static final int TYPE_CANCEL = 3;
    private EntityArchiveBean mGameModuleItemBean;
    /**
     * Times of the first failure and of the latest retry, used by the retry window in execute.
     * Both stay 0 until something fails.
     */
    private long mFirstTime = 0;
    private long mCurrentTime = 0;
    private volatile int mType = TYPE_NORMAL;
    /**
     * Retries are spaced at least ITEM_TIME (10 s) apart. They start only while no more than
     * MAX_TIME minus 10 s, that is 50 s, has passed since the first failure.
     */
    private static final int ITEM_TIME = 1000 * 10;
    private static final int MAX_TIME = 1000 * 60;

    @Override
    public int getPriority() {
        return 2;
    }

    public DownloadApkRequest setGameModuleItemBean(
            EntityArchiveBean mGameModuleItemBean) {
        this.mGameModuleItemBean = mGameModuleItemBean;
        // 设置任务等待中
        ArchiveDownHelper.getIns().onArchiveDownWait(this.mGameModuleItemBean);
        return this;
    }

    public void pause() {
        mType = TYPE_PAUSE;
    }

    public void cancel() {
        mType = TYPE_CANCEL;
    }

    private boolean isRunning() {
        return TYPE_NORMAL == mType;
    }

    @Override
    public boolean execute() {
        // A request that is paused or cancelled before it is taken, or before a retry, returns
        // false without touching the file or the network.
        if (!isRunning()) {
            return false;
        }
        InputStream inStream = null;
        RandomAccessFile tmpAccessFile = null;
        File saveFile = this.mGameModuleItemBean.getSaveFile();
        try {
            mGameModuleItemBean.progress = saveFile.length();
            // A save file at least as long as the total size is deleted and restarted from byte 0.
            // For example, 5000 bytes on disk with a total of 5000 restarts, while 3000 resumes at
            // offset 3000.
            if (mGameModuleItemBean.progress >= mGameModuleItemBean.getTotalBytes()) {
                // 如果已下载大小不小于文件大小，删除掉重新下载
                saveFile.delete();
                mGameModuleItemBean.progress = 0;
            }

            saveFile.getParentFile().mkdirs();
            String url = this.mGameModuleItemBean.getDownUrl();
            URL httpUrl = new URL(url.replaceAll(" ", "%20"));
            HttpURLConnection http = (HttpURLConnection) httpUrl
                    .openConnection();
            HttpURLConnection.setFollowRedirects(true);
            http.setConnectTimeout(5000);
            http.setReadTimeout(1000 * 12);
            http.setRequestMethod("GET");
            http.setRequestProperty(
                    "Accept",
                    "image/gif, image/jpeg, image/pjpeg, image/pjpeg, "
                            + "application/x-shockwave-flash, application/xaml+xml, "
                            + "application/vnd.ms-xpsdocument, application/x-ms-xbap, "
                            + "application/x-ms-application, application/vnd.ms-excel, "
                            + "application/vnd.ms-powerpoint, application/msword, */*");
            http.setRequestProperty("Accept-Language", "zh-CN");
            http.setRequestProperty("Referer", url);
            http.setRequestProperty("Charset", "UTF-8");
            // 从已下载的位置继续下载
            http.setRequestProperty("Range", "bytes="
                    + mGameModuleItemBean.progress + "-");
            http.setRequestProperty(
                    "User-Agent",
                    "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; "
                            + "Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; "
                            + ".NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; "
                            + ".NET CLR 3.5.30729)");
            http.setRequestProperty("Connection", "Keep-Alive");

            // Headers from the application's request map are set last, so they replace any fixed
            // header above that has the same name.
            Map<String, String> requestMap = PluginApplication.mApplication.getRequestMap();
            Set<String> mKeys = requestMap.keySet();
            for (String k : mKeys) {
                http.setRequestProperty(k, requestMap.get(k));
            }

            // 设置文件下载中
            ArchiveDownHelper.getIns().onArchiveDownStart(this.mGameModuleItemBean);
            inStream = http.getInputStream();
            // A server that ignores Range answers 200 with the whole file. progress then drops to
            // 0, and setLength below truncates the file before writing from the start.
            if (http.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                mGameModuleItemBean.progress = 0;
            }
            byte[] buffer = new byte[1024 * 1024];
            int offset = 0;
            tmpAccessFile = new RandomAccessFile(saveFile, "rw");
            tmpAccessFile.setLength(mGameModuleItemBean.progress);
            tmpAccessFile.seek(mGameModuleItemBean.progress);
            long downloadSpeed = 0;
            long lastSpeedTime = 0;
            long lastRefreshTime = System.currentTimeMillis();
            // isRunning is tested before the read so a pause stops without waiting on the network.
            // It is tested again after the read so that a buffer read after pause or cancel is not
            // written.
            while (isRunning()
                    && (offset = inStream.read(buffer, 0, buffer.length)) != -1
                    && isRunning()) {
                tmpAccessFile.write(buffer, 0, offset);
                mGameModuleItemBean.progress += offset;
                downloadSpeed += offset;
                long t = System.currentTimeMillis();

                if (System.currentTimeMillis() - lastSpeedTime > 1000) {
                    lastSpeedTime = t;
                    downloadSpeed = 0;
                }

                if (t - lastRefreshTime >= 750) {
                    lastRefreshTime = t;
                    ArchiveDownHelper.getIns().onArchiveDownProgress(this.mGameModuleItemBean);
                }
            }
            // 根据结束时的状态通知暂停、取消或下载完成
            if (TYPE_PAUSE == mType) {
                ArchiveDownHelper.getIns().onArchiveDownPause(this.mGameModuleItemBean);
            } else if (TYPE_CANCEL == mType) {
                ArchiveDownHelper.getIns().onArchiveDownCancel(this.mGameModuleItemBean);
            } else if (TYPE_NORMAL == mType) {
                ArchiveDownHelper.getIns().showArchiveDownSucNet(this.mGameModuleItemBean);
            }
            tmpAccessFile.close();
            inStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (tmpAccessFile != null) {
                    tmpAccessFile.close();
                }
                if (inStream != null) {
                    inStream.close();
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            long t = System.currentTimeMillis();

            // 失败后重试，每次间隔至少 ITEM_TIME，超过时限则通知失败
            if (mFirstTime == 0) {
                mFirstTime = t;
                mCurrentTime = t;
                return execute();
            } else {
                if (t - mFirstTime <= MAX_TIME - 1000 * 10) {
                    long sumTime = t - mCurrentTime;
                    if (sumTime < ITEM_TIME) {
                        try {
                            Thread.sleep(ITEM_TIME - sumTime);
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    mCurrentTime = System.currentTimeMillis();
                    return execute();
                } else {
                    ArchiveDownHelper.getIns().onArchiveDownFail(this.mGameModuleItemBean);
                }
            }
            return true;

        } catch (OutOfMemoryError e) {
            LoggerUtils.i("outOfMemoryError");
            return false;
        }
        return true;
    }

}
