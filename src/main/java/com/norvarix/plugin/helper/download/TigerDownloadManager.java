/*
 * Process-wide singleton that tracks downloads in two maps keyed by package name.
 * mDownloadCacheMap holds waiting or running downloads, and mDownloadPauseCacheMap holds paused or
 * failed ones. Each listener callback moves the bean between the maps and then forwards the event
 * to TigerDownloadProgressHelper. Start, pause and cancel are handed to TigerDownloadServer, and
 * pause and cancel first look the bean up in the database. The paused map holds stored records
 * only after initApplication has run.
 */
package com.norvarix.plugin.helper.download;

import android.app.Application;

import com.norvarix.plugin.bean.response.game.EntitySimpleAppInfoBean;

import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public class TigerDownloadManager implements TigerDownloadProgressListener {
    private static final String TAG = TigerDownloadManager.class.getSimpleName();
    private static volatile TigerDownloadManager mInst;

    private TigerDownloadManager() {
    }

    /**
     * The lock is taken on every call, so the instance is created once even when several threads
     * make the first call together.
     */
    public static TigerDownloadManager getIns() {
        synchronized (TigerDownloadManager.class) {
            if (mInst == null) {
                mInst = new TigerDownloadManager();
            }
        }
        return mInst;
    }

    private ConcurrentMap<String, TigerDownloadFileBean> mDownloadCacheMap = new ConcurrentHashMap<>();
    private ConcurrentMap<String, TigerDownloadFileBean> mDownloadPauseCacheMap = new ConcurrentHashMap<>();

    /**
     * Loads every stored record into the paused map, so downloads left from earlier runs show as
     * paused until they are restarted.
     */
    public void initApplication(Application application) {
        TigerDownloadDb.queryVSDownBeanList(mDownloadPauseCacheMap);
    }

    public boolean isDownloading(String pkgName, int versionCode) {
        TigerDownloadFileBean bean = mDownloadCacheMap.get(pkgName);
        if (null == bean) {
            return false;
        }
        // True when the tracked version is at least the one asked about. For example, a tracked
        // version of 12 gives true for a query of 10 and false for 13.
        return bean.versionCode >= versionCode;
    }

    public TigerDownloadFileBean getDowningVSDownloadFileBean(String pkgName) {
        return mDownloadCacheMap.get(pkgName);
    }

    public TigerDownloadFileBean getDowningAndCacheDB(String pkgName) {
        TigerDownloadFileBean bean = mDownloadCacheMap.get(pkgName);
        if (null == bean) {
            bean = TigerDownloadDb.queryVSDownBean(pkgName);
        }
        // versionCode 0 is what queryVSDownBean returns when there is no stored row, so null here
        // means the package is neither running nor recorded.
        if (bean.versionCode == 0) {
            return null;
        }
        return bean;
    }

    public boolean isContains(String pkgName) {
        return mDownloadCacheMap.containsKey(pkgName) || mDownloadPauseCacheMap.containsKey(pkgName);
    }

    public boolean isDownload(String pkgName) {
        return mDownloadCacheMap.containsKey(pkgName);
    }

    public TigerDownloadFileBean getPauseVSDownloadFileBean(String pkgName) {
        return mDownloadPauseCacheMap.get(pkgName);
    }

    public boolean isDownloadPause(String pkgName, int versionCode) {
        TigerDownloadFileBean bean = mDownloadPauseCacheMap.get(pkgName);
        if (null == bean) {
            return false;
        }
        return bean.versionCode >= versionCode;
    }

    @Override
    public void onDownloadWait(TigerDownloadFileBean bean) {
        // Wait, start and progress events all mark the download as active and remove any paused
        // entry.
        mDownloadPauseCacheMap.remove(bean.pkgName);
        mDownloadCacheMap.put(bean.pkgName, bean);
        TigerDownloadProgressHelper.getIns().onDownloadWait(bean);
    }

    @Override
    public void onDownloadStart(TigerDownloadFileBean bean) {
        mDownloadPauseCacheMap.remove(bean.pkgName);
        mDownloadCacheMap.put(bean.pkgName, bean);
        TigerDownloadProgressHelper.getIns().onDownloadStart(bean);
    }

    @Override
    public void onDownloadProgress(TigerDownloadFileBean bean) {
        mDownloadPauseCacheMap.remove(bean.pkgName);
        mDownloadCacheMap.put(bean.pkgName, bean);
        TigerDownloadProgressHelper.getIns().onDownloadProgress(bean);
    }

    @Override
    public void onDownloadEnd(TigerDownloadFileBean bean) {
        mDownloadPauseCacheMap.remove(bean.pkgName);
        // Finished downloads leave both maps, as canceled ones do below.
        mDownloadCacheMap.remove(bean.pkgName);
        TigerDownloadProgressHelper.getIns().onDownloadEnd(bean);
    }

    @Override
    public void onDownloadFailed(TigerDownloadFileBean bean, String errMsg) {
        mDownloadCacheMap.remove(bean.pkgName);
        // Failures go to the paused map so that startDownload can pick up the same bean and resume
        // it.
        mDownloadPauseCacheMap.put(bean.pkgName, bean);
        TigerDownloadProgressHelper.getIns().onDownloadFailed(bean, errMsg);
    }

    @Override
    public void onDownloadPaused(TigerDownloadFileBean bean) {
        mDownloadCacheMap.remove(bean.pkgName);
        mDownloadPauseCacheMap.put(bean.pkgName, bean);
        TigerDownloadProgressHelper.getIns().onDownloadPaused(bean);
    }

    @Override
    public void onDownloadCanceled(TigerDownloadFileBean bean) {
        mDownloadPauseCacheMap.remove(bean.pkgName);
        mDownloadCacheMap.remove(bean.pkgName);
        TigerDownloadProgressHelper.getIns().onDownloadCanceled(bean);
    }

    public void startDownload(EntitySimpleAppInfoBean game) {
        // A paused or failed bean is reused so the download resumes with its existing file.
        // Otherwise a new bean is built from the game, and if that build returns null, nothing
        // starts.
        TigerDownloadFileBean bean = mDownloadPauseCacheMap.remove(game.pkg);
        if (null == bean) {
            bean = game.buildVSDownloadFileBean();
            if (null == bean) {
                return;
            }
        }
        startDownload(bean);
    }

    public void startDownload(TigerDownloadFileBean bean) {
        TigerDownloadServer.startDownload(bean);
    }

    public Collection<TigerDownloadFileBean> getDownloadList() {
        // Returns the map's live values view, which changes as downloads start and finish.
        return mDownloadCacheMap.values();
    }

    public void cancelDownload(String pkg) {
        // The bean comes from the database, not from the maps. A package with no stored row
        // therefore yields the default bean with version 0.
        TigerDownloadFileBean bean = TigerDownloadDb.queryVSDownBean(pkg);
        TigerDownloadServer.cancelDownload(bean);
    }

    public void pauseDownload(String pkg) {
        TigerDownloadFileBean bean = TigerDownloadDb.queryVSDownBean(pkg);
        TigerDownloadServer.pauseDownload(bean);
    }

    public void addListener(TigerDownloadProgressListener progressListener) {
        TigerDownloadProgressHelper.getIns().addListener(progressListener);
    }

    public void removeListener(TigerDownloadProgressListener progressListener) {
        TigerDownloadProgressHelper.getIns().removeListener(progressListener);
    }

    public TigerDownloadFileBean queryVSDownBean(String pkg) {
        return TigerDownloadDb.queryVSDownBean(pkg);
    }
}
