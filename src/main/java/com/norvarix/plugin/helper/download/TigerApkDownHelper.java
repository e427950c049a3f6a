/*
 * Starts, pauses and cancels APK downloads on request from intents whose "ACTION" extra names the
 * operation, keeping one active request per package name in mApkDownloadingMap. Requests run on
 * TigerDownloadThreadPool and report back through the single SimpleTigerDownloadProgressListener,
 * which writes each status to TigerDownloadDb and broadcasts it. The map entry is what blocks a
 * second start for the same package, so each terminal callback must remove it. removeDownloadUrl
 * makes sure only the request that owns the entry can do so. Methods that change the map lock the
 * helper instance, and the listener's calls to removeDownloadUrl take the same lock.
 */
package com.norvarix.plugin.helper.download;

import android.content.Context;
import android.content.Intent;

import com.norvarix.plugin.application.PluginApplication;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TigerApkDownHelper {

    private static volatile TigerApkDownHelper mInst;
    private Context mContext;

    /**
     * Package name to the request currently downloading it; presence means a start for that
     * package is ignored.
     */
    private ConcurrentHashMap<String, TigerDownloadApkRequest> mApkDownloadingMap = new ConcurrentHashMap<String, TigerDownloadApkRequest>();

    private SimpleTigerDownloadProgressListener mApkDownloadProgressListener
            = new SimpleTigerDownloadProgressListener();

    private static final String TAG = TigerApkDownHelper.class.getSimpleName();

    private TigerApkDownHelper() {
        mContext = PluginApplication.mApplication;
    }

    /**
     * Locks on every call, so one instance is created even under concurrent first use.
     */
    public static TigerApkDownHelper getIns() {
        synchronized (TigerApkDownHelper.class) {
            if (null == mInst) {
                mInst = new TigerApkDownHelper();
            }
        }
        return mInst;
    }

    /**
     * Returns false, leaving the entry, when a newer request for the package holds it, so a late
     * callback from an old request's thread does not touch the new one.
     */
    private synchronized boolean removeDownloadUrl(TigerDownloadFileBean bean) {
        TigerDownloadApkRequest dr = mApkDownloadingMap.get(bean.pkgName);
        // Compared by reference: a bean equal in content but from another request still counts as
        // not owning the entry.
        if (dr != null && dr.getVSDownloadFileBean() != bean) {
            return false;
        }
        mApkDownloadingMap.remove(bean.pkgName);
        return true;
    }

    public void handleIntent(Intent intent) {
        String actionName = intent.getStringExtra("ACTION");
        if ("ACTION_PAUSE_ALL".equals(actionName)) {
            pauseAllDownloads();
        } else if ("ACTION_PAUSE_ITEM".equals(actionName)) {
            TigerDownloadFileBean fileBean = intent.getParcelableExtra("DATA");
            pauseDownloadTask(fileBean);
        } else if ("ACTION_CANCEL_ITEM".equals(actionName)) {
            TigerDownloadFileBean fileBean = intent.getParcelableExtra("DATA");
            cancelDownloadTask(fileBean);
        } else if ("ACTION_START_ITEM".equals(actionName)) {
            try {
                TigerDownloadFileBean fileBean = intent.getParcelableExtra("DATA");
                if (null != fileBean) {
                    String packageName = fileBean.pkgName;
                    // Starts only when no request holds the package, so repeated start intents do
                    // not queue duplicates.
                    if (!mApkDownloadingMap.containsKey(packageName)) {
                        //如果不是同一个下载链接就删除
                        TigerDownloadFileBean bean = TigerDownloadManager.getIns().queryVSDownBean(packageName);
                        // A stored download from a different URL leaves a stale file behind, so it
                        // is deleted before the new request starts.
                        if (!fileBean.url.equals(bean.url)) {
                            if (bean.apkFile != null) {
                                bean.apkFile.delete();
                            }
                        }
                        TigerDownloadApkRequest request = new TigerDownloadApkRequest(mContext, fileBean,
                                mApkDownloadProgressListener);
                        // The request is queued before it is put in the map.
                        TigerDownloadThreadPool.getInstance().addTask(request);
                        mApkDownloadingMap.put(packageName, request);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private synchronized void pauseDownloadTask(TigerDownloadFileBean bean) {
        try {
            // Removed before the listener is called, so removeDownloadUrl finds no entry and the
            // paused status is stored and broadcast.
            TigerDownloadApkRequest dr = mApkDownloadingMap.remove(bean.pkgName);
            TigerDownloadThreadPool.getInstance().removeTask(dr);
            if (dr != null) {
                dr.pause();
            }
            mApkDownloadProgressListener.onDownloadPaused(bean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private synchronized void pauseAllDownloads() {
        TigerDownloadApkRequest dr;

        if (mApkDownloadingMap != null) {
            Iterator<Map.Entry<String, TigerDownloadApkRequest>> iter = mApkDownloadingMap.entrySet().iterator();
            // Queued tasks are dropped first so none starts while running ones are paused.
            TigerDownloadThreadPool.getInstance().removeAllTask();
            while (iter.hasNext()) {
                Map.Entry<String, TigerDownloadApkRequest> entry = iter.next();
                dr = entry.getValue();

                if (dr != null) {
                    dr.pause();
                    // While the entry is still present, removeDownloadUrl sees the owning bean and
                    // removes it; ConcurrentHashMap tolerates this during iteration.
                    mApkDownloadProgressListener.onDownloadPaused(dr.getVSDownloadFileBean());
                }
            }

            // Clears anything left, such as entries whose request was null.
            mApkDownloadingMap.clear();
        }
    }

    private synchronized void cancelDownloadTask(TigerDownloadFileBean bean) {
        try {
            // As with pause, the entry is removed first so the cancel callback is not dropped.
            TigerDownloadApkRequest dr = mApkDownloadingMap.remove(bean.pkgName);
            TigerDownloadThreadPool.getInstance().removeTask(dr);
            if (dr != null) {
                dr.cancel();
            }
            mApkDownloadProgressListener.onDownloadCanceled(bean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each status is stored in the database before it is broadcast. End, fail, pause and cancel
     * remove the package from the map, so it can be started again; from an old request whose
     * package a newer request now holds, they are dropped.
     */
    private class SimpleTigerDownloadProgressListener
            implements TigerDownloadProgressListener {

        @Override
        public void onDownloadWait(TigerDownloadFileBean bean) {
            TigerDownloadDb.insertOrUpdate(bean);
            TigerDownloadReceiver.sendDownloadStatus(mContext, bean, "DOWNLOAD_WAIT");
        }

        @Override
        public void onDownloadStart(TigerDownloadFileBean bean) {
            TigerDownloadDb.insertOrUpdate(bean);
            TigerDownloadReceiver.sendDownloadStatus(mContext, bean, "DOWNLOAD_START");
        }

        @Override
        public void onDownloadProgress(TigerDownloadFileBean bean) {
            TigerDownloadDb.insertOrUpdate(bean);
            TigerDownloadReceiver.sendDownloadStatus(mContext, bean, "DOWNLOAD_PROGRESS");
        }

        @Override
        public void onDownloadEnd(TigerDownloadFileBean bean) {
            if (!removeDownloadUrl(bean)) {
                return;
            }
            TigerDownloadDb.insertOrUpdate(bean);
            TigerDownloadReceiver.sendDownloadStatus(mContext, bean, "DOWNLOAD_ED");
        }

        @Override
        public void onDownloadFailed(TigerDownloadFileBean bean, String errMsg) {
            if (!removeDownloadUrl(bean)) {
                return;
            }
            // The message is set before saving, so the stored record carries the failure reason.
            bean.errorMsg = errMsg;
            TigerDownloadDb.insertOrUpdate(bean);
            TigerDownloadReceiver.sendDownloadStatus(mContext, bean, "DOWNLOAD_FAIL");
        }

        @Override
        public void onDownloadPaused(TigerDownloadFileBean bean) {
            if (!removeDownloadUrl(bean)) {
                return;
            }
            TigerDownloadDb.insertOrUpdate(bean);
            TigerDownloadReceiver.sendDownloadStatus(mContext, bean, "DOWNLOAD_PAUSE");
        }

        @Override
        public void onDownloadCanceled(TigerDownloadFileBean bean) {
            if (!removeDownloadUrl(bean)) {
                return;
            }
            // Cancel, unlike pause, deletes the partial file and the database record, so a later
            // start begins from scratch.
            bean.apkFile.delete();
            TigerDownloadDb.deleteDownload(bean.pkgName);
            TigerDownloadReceiver.sendDownloadStatus(mContext, bean, "DOWNLOAD_CANCEL");
        }
    }
}
