/*
 * Keeps one process-wide registry of downloads, keyed by package name, and drives it from intents:
 * the ACTION extra selects start, pause, pause-all or cancel, and the DATA extra carries the bean.
 * Starting builds a DownloadTask and queues it in DownloadTaskQueue. The task reports back through
 * BroadcastListener, which saves the bean with DownloadDao and broadcasts a status string through
 * TigerDownloadReceiver. The registry entry is removed by pause or cancel here, or by the
 * listener's terminal callbacks, and removeTask guards that removal.
 */
package a.a.a.j.download;

import android.content.Context;
import android.content.Intent;

import com.norvarix.plugin.application.PluginApplication;
import com.norvarix.plugin.helper.download.TigerDownloadFileBean;
import com.norvarix.plugin.helper.download.TigerDownloadReceiver;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadManager {

    private static final String TAG = "c";

    /**
     * Keyed by package name. An entry lasts from start until pause, cancel, error or completion
     * removes it.
     */
    private ConcurrentHashMap<String, DownloadTask> tasks;
    private volatile static DownloadManager INSTANCE;

    private Context context;

    private BroadcastListener listener;

    private DownloadManager() {
        tasks = new ConcurrentHashMap<>();
        listener = new BroadcastListener();
        this.context = PluginApplication.mApplication;
    }

    /**
     * Double-checked locking. INSTANCE is volatile, so another thread never sees a partly built
     * manager.
     */
    public static DownloadManager getInstance() {
        if (INSTANCE == null) {
            synchronized (DownloadManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new DownloadManager();
                }
            }
        }
        return INSTANCE;
    }


    /**
     * Clears the queue first so that no waiting task starts while the loop pauses the others. The
     * nested removeTask call from onPause re-enters the lock this method already holds. Each
     * paused task's entry is removed there, and clear() drops any that remain.
     */
    private synchronized void pauseAll() {
        if (tasks != null) {
            Iterator iterator = tasks.entrySet().iterator();
            DownloadTaskQueue.getInstance().clearQueue();
            while (iterator.hasNext()) {
                DownloadTask task = (DownloadTask) ((Map.Entry) iterator.next()).getValue();
                if (task != null) {
                    task.pause();
                    listener.onPause(task.getFileBean());
                }
            }
            tasks.clear();
        }
    }


    private synchronized void pauseTask(TigerDownloadFileBean file) {
        try {
            String url = file.packageName;
            // The entry is removed before onPause runs, so removeTask finds no task and lets the
            // pause be saved and broadcast even when nothing was running.
            DownloadTask task = tasks.remove(url);
            DownloadTaskQueue.getInstance().cancel(task);
            if (task != null) {
                task.pause();
            }
            listener.onPause(file);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private synchronized void cancelTask(TigerDownloadFileBean file) {
        try {
            String url = file.packageName;
            DownloadTask task = tasks.remove(url);
            DownloadTaskQueue.getInstance().cancel(task);
            if (task != null) {
                task.cancel();
            }
            listener.onCancel(file);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns false, leaving the entry, when a newer task for the package holds it, so a late
     * callback from an old task's thread does not touch the new one.
     */
    private synchronized boolean removeTask(TigerDownloadFileBean fileBean) {
        DownloadTask task = tasks.get(fileBean.packageName);
        // Compared by reference: only the exact bean object the registered task was built with
        // counts as its own.
        if (task != null && task.getFileBean() != fileBean) {
            return false;
        }
        tasks.remove(fileBean.packageName);
        return true;
    }

    public void handleAction(Intent intent) {
        String action = intent.getStringExtra("ACTION");
        if ("ACTION_PAUSE_ALL".equals(action)) {
            pauseAll();
        } else if ("ACTION_PAUSE_ITEM".equals(action)) {
            pauseTask(intent.getParcelableExtra("DATA"));
        } else if ("ACTION_CANCEL_ITEM".equals(action)) {
            cancelTask(intent.getParcelableExtra("DATA"));
        } else if ("ACTION_START_ITEM".equals(action)) {
            try {

                TigerDownloadFileBean file = intent.getParcelableExtra("DATA");
                if (file != null) {
                    String url = file.packageName;
                    // A package already in the registry is ignored, so a repeated start does not
                    // create a second task.
                    if (!tasks.containsKey(url)) {
                        TigerDownloadFileBean cacheFile = DownloadCache.getInstance().loadBean(url);
                        // When the new URL differs from the cached record, the cached partial file
                        // is deleted so the task does not resume with bytes from another URL. With
                        // the same URL, the existing bytes are kept for a Range resume.
                        if (!file.url.equals(cacheFile.url)) {
                            if (cacheFile.file != null) {
                                cacheFile.file.delete();
                            }
                        }

                        // The constructor already fires onResume, which saves the bean and
                        // broadcasts DOWNLOAD_WAIT before the task is queued.
                        DownloadTask task = new DownloadTask(this.context, file, this.listener);
                        DownloadTaskQueue.getInstance().enqueue(task);
                        tasks.put(url, task);

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public class BroadcastListener implements DownloadListener {

        private BroadcastListener() {
        }

        @Override
        public void onStart(TigerDownloadFileBean fileBean) {

            // Start, progress and resume are not gated by removeTask; they save and broadcast
            // whenever the task calls them.
            DownloadDao.insert(fileBean);
            TigerDownloadReceiver.sendAction(context, fileBean, "DOWNLOAD_START");
        }


        @Override
        public void onProgress(TigerDownloadFileBean fileBean) {
            DownloadDao.insert(fileBean);
            TigerDownloadReceiver.sendAction(context, fileBean, "DOWNLOAD_PROGRESS");
        }

        @Override
        public void onError(TigerDownloadFileBean fileBean, String errorMsg) {
            if (!DownloadManager.this.removeTask(fileBean)) {
                return;
            }
            // The error text is set on the bean's md5 field before the bean is saved and
            // broadcast.
            fileBean.md5 = errorMsg;
            DownloadDao.insert(fileBean);
            TigerDownloadReceiver.sendAction(context, fileBean, "DOWNLOAD_FAIL");
        }

        @Override
        public void onRemove(TigerDownloadFileBean fileBean) {
            if (!DownloadManager.this.removeTask(fileBean)) {
                return;
            }
            DownloadDao.insert(fileBean);
            TigerDownloadReceiver.sendAction(context, fileBean, "DOWNLOAD_ED");
        }

        @Override
        public void onPause(TigerDownloadFileBean fileBean) {
            if (!DownloadManager.this.removeTask(fileBean)) {
                return;
            }
            DownloadDao.insert(fileBean);
            TigerDownloadReceiver.sendAction(context, fileBean, "DOWNLOAD_PAUSE");

        }


        @Override
        public void onResume(TigerDownloadFileBean fileBean) {

            DownloadDao.insert(fileBean);
            TigerDownloadReceiver.sendAction(context, fileBean, "DOWNLOAD_WAIT");

        }


        @Override
        public void onCancel(TigerDownloadFileBean fileBean) {
            if (!DownloadManager.this.removeTask(fileBean)) {
                return;
            }
            // Unlike the other callbacks, cancel deletes both the partial file and the stored row.
            // A later findByPackage therefore returns the default not-started bean.
            fileBean.file.delete();
            DownloadDao.deleteByPackage(fileBean.packageName);
            TigerDownloadReceiver.sendAction(context, fileBean, "DOWNLOAD_CANCEL");
        }
    }
}
