/*
 * Downloads one APK over HTTP into the bean's apkFile, resuming from the bytes already on disk,
 * and reports each state to the listener given to the constructor. execute() first discards a file
 * that is too long or fails its MD5 check, then checks free space, then streams the response in 16
 * KB chunks while mType stays TYPE_NORMAL. pause() and cancel() change the volatile mType from
 * another thread; this stops the read loop and decides whether the paused or canceled callback
 * fires. On an exception while Wi-Fi is active, checkDownload() calls execute() again, spacing
 * retries by ITEM_TIME inside a window counted from the first retry.
 */
package com.norvarix.plugin.helper.download;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.norvarix.plugin.helper.Storage;
import com.norvarix.plugin.utils.MD5Util;
import com.norvarix.plugin.utils.NetworkUtils;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class TigerDownloadApkRequest extends IRequest implements TigerDownloadProgressListener {
    private static final String TAG = TigerDownloadApkRequest.class.getSimpleName();
    private static final int TYPE_NORMAL = 1;
    private static final int TYPE_PAUSE = 2;
    private static final int TYPE_CANCEL = 3;
    private static final int TYPE_END = 4;
    /**
     * Minimum spacing between retries in checkDownload. Together with MAX_TIME, no new retry
     * starts once more than 50 s (MAX_TIME - ITEM_TIME) have passed since the first retry.
     */
    private static final int ITEM_TIME = 10 * 1000;
    private static final int MAX_TIME = 60 * 1000;

    TigerDownloadProgressListener mProgressListener;
    TigerDownloadFileBean mFileBean;
    Context mContext;
    /**
     * Volatile so that a pause() or cancel() from another thread is seen by the read loop in
     * execute(). Only TYPE_NORMAL lets the loop continue.
     */
    volatile int mType;
    /**
     * Time of the first retry, or 0 until checkDownload first runs. Nothing in this class resets
     * it, so the retry window is counted from the first failure of this request.
     */
    private long mFirstTime;
    private long mCurrentTime;

    public TigerDownloadApkRequest(Context context, TigerDownloadFileBean bean, TigerDownloadProgressListener listener) {
        mContext = context;
        mFileBean = bean;
        mProgressListener = listener;
        mFirstTime = 0;
        mType = TYPE_NORMAL;
        // Reports the waiting state as soon as the request is built, before execute() runs.
        onDownloadWait(mFileBean);
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public boolean execute() throws Exception {
        if (!isRunning()) {
            return false;
        }
        onDownloadStart(mFileBean);
        System.currentTimeMillis();
        long now = System.currentTimeMillis();
        try {
            // Reconciles an existing file with the expected size. A file longer than total cannot
            // be a prefix, so it is deleted. An equal-length file with a matching MD5 is reported
            // finished without any network access. An equal-length file that fails the check is
            // deleted, so the download restarts from zero.
            if (mFileBean.total < mFileBean.apkFile.length()) {
                mFileBean.apkFile.delete();
            } else if (mFileBean.total == mFileBean.apkFile.length()) {
                if (isMd5Matched(mFileBean.apkFile)) {
                    onDownloadEnd(mFileBean);
                    return true;
                }
                mFileBean.apkFile.delete();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        InputStream inStream = null;
        RandomAccessFile threadFile = null;
        HttpURLConnection http = null;
        File saveFile = mFileBean.apkFile;
        try {
            long avTotalSize = Storage.recordAvailableSpace(mContext);
            // Fails when free space does not exceed the bytes still missing. For example, total
            // 100 MB with 40 MB on disk needs more than 60 MB available.
            if (avTotalSize <= mFileBean.total - mFileBean.apkFile.length()) {
                onDownloadFailed(mFileBean, "空间不足");
                return false;
            }
            URL httpUrl = new URL(mFileBean.url.replaceAll(" ", "%20"));
            http = (HttpURLConnection) httpUrl.openConnection();
            HttpURLConnection.setFollowRedirects(true);
            http.setConnectTimeout(5 * 1000);
            http.setReadTimeout(12 * 1000);
            http.setRequestMethod("GET");
            http.setRequestProperty("Accept",
                    "image/gif, image/jpeg, image/pjpeg, image/pjpeg, application/x-shockwave-flash, application/xaml+xml, application/vnd.ms-xpsdocument, application/x-ms-xbap, application/x-ms-application, application/vnd.ms-excel, application/vnd.ms-powerpoint, application/msword, */*");
            http.setRequestProperty("Accept-Language", "zh-CN");
            http.setRequestProperty("Referer", mFileBean.url);
            http.setRequestProperty("Charset", "UTF-8");
            // Requests only the bytes after what is already on disk, so a resumed download
            // continues where the file ends.
            http.setRequestProperty("Range", "bytes=" + mFileBean.apkFile.length() + "-");
            http.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR 1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
            http.setRequestProperty("Connection", "Keep-Alive");
            inStream = http.getInputStream();
            http.getURL().toExternalForm();
            onDownloadStart(mFileBean);
            byte[] buffer = new byte[1024 * 16];
            int offset = 0;
            threadFile = new RandomAccessFile(saveFile, "rw");
            // Any status other than 206 means the server sent the whole file, so the existing
            // bytes are dropped. The seek below then lands at 0, because it reads the length after
            // the truncation.
            if (http.getResponseCode() != HttpURLConnection.HTTP_PARTIAL) {
                threadFile.setLength(0);
            }
            threadFile.seek(mFileBean.apkFile.length());
            now = System.currentTimeMillis();
            // isRunning() is checked again after the read, so a chunk read after a pause or cancel
            // is not written. A later resume requests from the file's length, so that chunk is
            // fetched again.
            while (isRunning() && (offset = inStream.read(buffer, 0, buffer.length)) != -1 && isRunning()) {
                threadFile.write(buffer, 0, offset);
                long nowNew = System.currentTimeMillis();
                // Progress is throttled to about one callback per 750 ms, plus one once the file
                // reaches total so that listeners see completion.
                if (nowNew - now >= 750) {
                    onDownloadProgress(mFileBean);
                    now = nowNew;
                } else if (mFileBean.apkFile.length() >= mFileBean.total) {
                    onDownloadProgress(mFileBean);
                    now = nowNew;
                }
            }
            // The loop ended either at end of stream or because mType changed; the current state
            // picks which callback fires.
            if (TYPE_PAUSE == mType) {
                closeQuietly(threadFile, inStream, http);
                onDownloadPaused(mFileBean);
            } else if (TYPE_CANCEL == mType) {
                closeQuietly(threadFile, inStream, http);
                onDownloadCanceled(mFileBean);
            } else if (TYPE_NORMAL == mType) {
                File downloadInfoFile = new File(Environment.getExternalStorageDirectory(), "download_info");
                try {
                    // Handles are released and set to null before verification, so the outer catch
                    // finds nothing left to close.
                    threadFile.close();
                    inStream.close();
                    http.disconnect();
                    threadFile = null;
                    inStream = null;
                    http = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Thread.sleep(200);
                // A complete file whose MD5 does not match is deleted, so the next attempt starts
                // fresh instead of resuming from bad bytes.
                if (!isMd5Matched(saveFile)) {
                    saveFile.delete();
                    onDownloadFailed(mFileBean, "文件校验失败");
                    return false;
                }
                onDownloadEnd(mFileBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
            closeQuietly(threadFile, inStream, http);
            Thread.sleep(200);
            // Retries only while the network is available and checkDownload succeeds; otherwise
            // the failure is reported.
            if (NetworkUtils.getIns().__isNetworkAvailable() && checkDownload()) {
                return true;
            } else {
                onDownloadFailed(mFileBean, "网络异常");
            }
        }
        return true;
    }

    private static void closeQuietly(RandomAccessFile file, InputStream in, HttpURLConnection conn) {
        try {
            if (file != null) {
                file.close();
            }
            if (in != null) {
                in.close();
            }
            if (conn != null) {
                conn.disconnect();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty expected MD5 skips verification and counts as a match. The comparison ignores case
     * and ignores whitespace around the expected value.
     */
    private boolean isMd5Matched(File file) {
        if (TextUtils.isEmpty(mFileBean.md5)) {
            return true;
        }
        String md5 = MD5Util.getFileMD5(file);
        return md5 != null && md5.equalsIgnoreCase(mFileBean.md5.trim());
    }

    /**
     * Retries by calling execute() again, and only on Wi-Fi. The first retry runs at once; later
     * ones sleep until ITEM_TIME has passed since the previous retry. For example, a first retry
     * at 0 s runs immediately, and a failure at 3 s sleeps 7 s and retries at 10 s. More than 50 s
     * after the first retry it returns false, so execute() reports failure.
     */
    private boolean checkDownload() throws Exception {
        if (NetworkUtils.getIns().isWifiActive()) {
            long time = System.currentTimeMillis();
            if (mFirstTime == 0) {
                mFirstTime = time;
                mCurrentTime = time;
                return execute();
            } else if (time - mFirstTime <= MAX_TIME - ITEM_TIME) {
                long subTime = time - mCurrentTime;
                if (subTime < ITEM_TIME) {
                    Thread.sleep(ITEM_TIME - subTime);
                }
                mCurrentTime = System.currentTimeMillis();
                return execute();
            }
        }
        return false;
    }

    public TigerDownloadFileBean getVSDownloadFileBean() {
        return mFileBean;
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

    /**
     * Each listener callback forwards to mProgressListener only when one was given, so with a null
     * listener the events are dropped.
     */
    @Override
    public void onDownloadWait(TigerDownloadFileBean bean) {
        if (mProgressListener != null) {
            mProgressListener.onDownloadWait(bean);
        }
    }

    @Override
    public void onDownloadStart(TigerDownloadFileBean bean) {
        if (mProgressListener != null) {
            mProgressListener.onDownloadStart(bean);
        }
    }

    @Override
    public void onDownloadProgress(TigerDownloadFileBean bean) {
        if (mProgressListener != null) {
            mProgressListener.onDownloadProgress(bean);
        }
    }

    @Override
    public void onDownloadEnd(TigerDownloadFileBean bean) {
        if (mProgressListener != null) {
            mProgressListener.onDownloadEnd(bean);
        }
    }

    @Override
    public void onDownloadFailed(TigerDownloadFileBean bean, String errMsg) {
        if (mProgressListener != null) {
            mProgressListener.onDownloadFailed(bean, errMsg);
        }
    }

    @Override
    public void onDownloadPaused(TigerDownloadFileBean bean) {
        if (mProgressListener != null) {
            mProgressListener.onDownloadPaused(bean);
        }
    }

    @Override
    public void onDownloadCanceled(TigerDownloadFileBean bean) {
        if (mProgressListener != null) {
            mProgressListener.onDownloadCanceled(bean);
        }
    }
}
