/*
 * Downloads one package's file over HTTP on a queue worker thread, resuming from the bytes already
 * on disk with a Range request and reporting each stage to its listener. pause() and cancel() only
 * change the volatile state; the read loop checks it between chunks, and the task then sends the
 * matching callback itself. On an I/O failure execute calls retry, which calls execute again, so
 * retries nest on the call stack until one finishes or the retry window closes.
 */
package a.a.a.j.download;

import app.common.NetworkMonitor;
import app.helper.StorageUtils;

import android.content.Context;
import android.os.Environment;

import com.norvarix.plugin.helper.download.TigerDownloadFileBean;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadTask extends PriorityTask implements DownloadListener {
    private static final String TAG = DownloadTask.class.getSimpleName();

    private static final int STATE_RUNNING = 1;

    private static final int STATE_PAUSED = 2;

    private static final int STATE_CANCELLED = 3;

    private static final int STATE_DONE = 4;

    private static final int ONE_MINUTE_MS = 60000;

    private static final int RETRY_INTERVAL_MS = 10000;

    public TigerDownloadFileBean fileBean;

    /**
     * Written by the manager's thread through pause() and cancel(), and read by the worker in the
     * read loop; volatile makes the change visible without locking.
     */
    public volatile int state;

    private long lastRequestTime;

    /**
     * Zero until the first retry, then the time that retry began. It is never reset, so the 50 s
     * window counts once for the whole life of the task.
     */
    private long startTime;

    public DownloadListener listener;
    public Context context;

    public DownloadTask(Context context, TigerDownloadFileBean fileBean, DownloadListener listener) {
        this.context = context;
        this.fileBean = fileBean;
        this.listener = listener;
        startTime = 0;
        state = STATE_RUNNING;
        // Fires at construction, so the wait status is reported before the task is queued.
        onResume(fileBean);
    }

    // Retries only on Wi-Fi, within 50 s of the first retry and at least 10 s apart
    private boolean retry() throws Exception {
        if (NetworkMonitor.getInstance().isWifi()) {
            long currentTime = System.currentTimeMillis();
            // Example: a first failure at t=0 retries at once and sets startTime. A failure at t=3
            // s sleeps 7 s and retries at t=10 s. Any failure after t=50 s returns false, and the
            // caller reports an error.
            if (startTime == 0) {
                startTime = currentTime;
                lastRequestTime = currentTime;
                return execute();
            } else if (currentTime - startTime <= 50000L) {
                long dur = currentTime - lastRequestTime;
                if (dur < RETRY_INTERVAL_MS) {
                    Thread.sleep(RETRY_INTERVAL_MS - dur);
                }
                lastRequestTime = System.currentTimeMillis();
                return execute();
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    private boolean isRunning() {
        return STATE_RUNNING == state;
    }

    /**
     * Closing errors from the file and the stream are printed and ignored. conn is not
     * null-checked, so this is called only once all three are open.
     */
    private static void closeQuietly(RandomAccessFile raf, InputStream is, HttpURLConnection conn) {
        try {
            raf.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        conn.disconnect();
    }

    @Override
    public void onRemove(TigerDownloadFileBean fileBean) {
        if (listener != null) {
            listener.onRemove(fileBean);
        }
    }

    @Override
    public void onStart(TigerDownloadFileBean fileBean) {
        if (listener != null) {
            listener.onStart(fileBean);
        }
    }

    @Override
    public boolean execute() throws Exception {
        // A task paused or cancelled while still queued returns false here without any callback.
        if (!isRunning()) {
            return false;
        }
        onStart(fileBean);
        long now = System.currentTimeMillis();
        long lastTime = System.currentTimeMillis();
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            // A local file longer than the expected size is discarded and downloaded from zero. A
            // file of exactly the expected size is reported as complete without a request.
            if (fileBean.totalSize < fileBean.file.length()) {
                fileBean.file.delete();
            } else if (fileBean.totalSize == fileBean.file.length()) {
                onRemove(fileBean);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        RandomAccessFile raf = null;
        final File infoFile = fileBean.file;
        try {
            long availableStorage = StorageUtils.getAvailableStorage(context);
            // Requires more free space than the bytes still missing. With totalSize 100 MB and 40
            // MB on disk, more than 60 MB must be free.
            if (availableStorage <= fileBean.totalSize - fileBean.file.length()) {
                onError(fileBean, "空间不足");
                return false;
            }
            String url = fileBean.url.replaceAll(" ", "%20");
            conn = (HttpURLConnection) new URL(url).openConnection();
            // setFollowRedirects is static on HttpURLConnection, so it sets the default for every
            // connection made later in the process, not just this one.
            conn.setFollowRedirects(true);
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(12000);
            conn.setRequestMethod("GET");
            conn.setRequestProperty("Accept", "image/gif, image/jpeg, image/pjpeg, image/pjpeg, "
                    + "application/x-shockwave-flash, application/xaml+xml, "
                    + "application/vnd.ms-xpsdocument, application/x-ms-xbap, "
                    + "application/x-ms-application, "
                    + "application/vnd.ms-excel, application/vnd.ms-powerpoint, "
                    + "application/msword, */*");
            conn.setRequestProperty("Accept-Language", "zh-CN");
            conn.setRequestProperty("Referer", fileBean.url);
            conn.setRequestProperty("Charset", "UTF-8");
            // Asks for the bytes after those already on disk, e.g. bytes=30000- when 30000 bytes
            // exist.
            conn.setRequestProperty("Range", "bytes=" + fileBean.file.length() + "-");
            conn.setRequestProperty("User-Agent",
                    "Mozilla/4.0 (compatible; MSIE 8.0; Windows NT 5.2; Trident/4.0; .NET CLR "
                            + "1.1.4322; .NET CLR 2.0.50727; .NET CLR 3.0.04506.30; .NET "
                            + "CLR 3.0.4506.2152; .NET CLR 3.5.30729)");
            conn.setRequestProperty("Connection", "Keep-Alive");
            is = conn.getInputStream();
            conn.getURL().toExternalForm();
            onStart(fileBean);
            byte[] buffer = new byte[16384];
            int len = 0;
            // Only a 206 reply is taken as a resumed range. Any other reply is treated as a full
            // body, so the file is truncated and rewritten: with 30000 bytes on disk, 206 gives
            // offset 30000 and 200 gives offset 0.
            long offset = conn.getResponseCode() == HttpURLConnection.HTTP_PARTIAL ? fileBean.file.length() : 0;
            raf = new RandomAccessFile(infoFile, "rw");
            raf.setLength(offset);
            raf.seek(offset);
            lastTime = System.currentTimeMillis();
            // State is checked before and after each blocking read, so a pause or cancel during a
            // read stops the loop without writing that chunk.
            while (isRunning() && (len = is.read(buffer, 0, buffer.length)) != -1 && isRunning()) {
                raf.write(buffer, 0, len);
                now = System.currentTimeMillis();
                // Progress is throttled to one callback per 750 ms, except that once the file
                // reaches totalSize, every chunk reports.
                if (now - lastTime >= 750) {
                    lastTime = now;
                    onProgress(fileBean);
                } else if (fileBean.file.length() >= fileBean.totalSize) {
                    lastTime = now;
                    onProgress(fileBean);
                }
            }
            // The loop ends either because the state changed or because the stream ended while
            // running. The second case is reported as completion through onRemove after a 200 ms
            // pause.
            if (STATE_PAUSED == state) {
                closeQuietly(raf, is, conn);
                onPause(fileBean);
            } else if (STATE_CANCELLED == state) {
                closeQuietly(raf, is, conn);
                onCancel(fileBean);
            } else if (STATE_RUNNING == state) {
                File scFile = new File(Environment.getExternalStorageDirectory(), "download_info");
                try {
                    raf.close();
                    raf = null;
                    is.close();
                    is = null;
                    conn.disconnect();
                    conn = null;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Thread.sleep(200);
                onRemove(fileBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (raf != null) {
                    raf.close();
                    raf = null;
                }
                if (is != null) {
                    is.close();
                    is = null;
                }
                if (conn != null) {
                    conn.disconnect();
                    conn = null;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            Thread.sleep(200);
            // Retrying needs a connection here and Wi-Fi inside retry; otherwise the network error
            // is reported. Either way, execute then returns true.
            if (NetworkMonitor.getInstance().isConnected() && retry()) {
                return true;
            } else {
                onError(fileBean, "网络异常");
            }
        }
        return true;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public void onProgress(TigerDownloadFileBean fileBean) {
        if (listener != null) {
            listener.onProgress(fileBean);
        }
    }

    @Override
    public void onError(TigerDownloadFileBean fileBean, String errorMsg) {
        if (listener != null) {
            listener.onError(fileBean, errorMsg);
        }
    }

    /**
     * Only marks the state; the worker reacts at its next check and sends onCancel itself.
     */
    public void cancel() {
        state = STATE_CANCELLED;
    }

    public TigerDownloadFileBean getFileBean() {
        return fileBean;
    }

    public void pause() {
        state = STATE_PAUSED;
    }

    @Override
    public void onPause(TigerDownloadFileBean fileBean) {
        if (listener != null) {
            listener.onPause(fileBean);
        }
    }


    @Override
    public void onResume(TigerDownloadFileBean fileBean) {
        if (listener != null) {
            listener.onResume(fileBean);
        }
    }


    @Override
    public void onCancel(TigerDownloadFileBean fileBean) {
        if (listener != null) {
            listener.onCancel(fileBean);
        }
    }
}
