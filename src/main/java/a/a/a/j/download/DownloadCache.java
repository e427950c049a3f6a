/*
 * Sits between the download engine and UI listeners. As a DownloadListener it receives each
 * download event, updates two in-memory maps of beans and then forwards the same event to
 * DownloadNotifier, which relays it to registered listeners, so listeners always see the maps
 * already updated. Start, progress and resume move a bean into the downloading map; error and
 * pause move it into the failed map; cancel and remove drop it from both. Lookups read these maps
 * by package name or fall back to DownloadDao, and start/stop calls go straight to
 * TigerDownloadServer.
 */
package a.a.a.j.download;

import android.app.Application;

import app.update.AppInfo;

import com.norvarix.plugin.helper.download.TigerDownloadFileBean;
import com.norvarix.plugin.helper.download.TigerDownloadServer;

import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * 游戏下载缓存管理
 *  第一 要充当下载引擎和下载结果的中继类 需要在根据下载引擎的回调来更新自己的缓存和DownloadListener的回调
 *  第二 有数据接口用于游戏下载的时候获取当前的游戏下载对象
 */
public class DownloadCache implements DownloadListener {
    private static final String TAG = "g";
    /**
     * Events store beans under fileBean.l, while the query methods look up by package name, so the
     * two must match for lookups to hit.
     */
    private ConcurrentMap<String,TigerDownloadFileBean> downloadingBeans;//当前正在下载的游戏
    private ConcurrentMap<String,TigerDownloadFileBean> failedBeans;//暂停或出错的下载
    private static volatile DownloadCache INSTANCE;

    private DownloadCache() {
        downloadingBeans = new ConcurrentHashMap<>();
        failedBeans = new ConcurrentHashMap<>();
    }

    /**
     * Takes the class lock on every call, with no unlocked fast path.
     */
    public static DownloadCache getInstance() {

        synchronized (DownloadCache.class) {
            if (INSTANCE == null) {
                INSTANCE = new DownloadCache();
            }
        }

        return INSTANCE;
    }

    public void addListener(DownloadListener listener) {

        // Listeners are held by DownloadNotifier, not by this cache.
        DownloadNotifier.getInstance().addListener(listener);
    }

    /**
     * Checks the active map first and only then DownloadDao; a bean whose g is 0 is reported as
     * null, so callers must handle a null result.
     */
    public TigerDownloadFileBean findValidBean(String packageName) {


        TigerDownloadFileBean fileBean = downloadingBeans.get(packageName);
        if (fileBean == null) {
            fileBean =  DownloadDao.findByPackage(packageName);
        }

        //如果游戏版本为0直接就是不符合条件的
        return fileBean.g==0?null:fileBean;
    }

    /**
     * Only beans currently downloading count; e.g. g 5 against compareTo 5 gives true, and an
     * untracked package gives false.
     */
    public boolean hasVersionAtLeast(String packageName, int compareTo) {
        TigerDownloadFileBean appVersionInfo = downloadingBeans.get(packageName);
        return appVersionInfo == null ? false : appVersionInfo.g >= compareTo;
    }

    public void startDownload(String flushCode) {
        TigerDownloadFileBean fileBean = DownloadDao.findByPackage(flushCode);
        TigerDownloadServer.a(fileBean);
    }

    public void removeListener(DownloadListener listener) {
        DownloadNotifier.getInstance().removeListener(listener);
    }


    @Override
    public void onRemove(TigerDownloadFileBean fileBean) {
        failedBeans.remove(fileBean.l);
        downloadingBeans.remove(fileBean.l);
        DownloadNotifier.getInstance().onRemove(fileBean);
    }

    public void startGameDownload(AppInfo info) {
        // Taking the bean out of the failed map reuses the earlier paused or failed download
        // instead of building a new one from info.
        TigerDownloadFileBean bean = failedBeans.remove(info.pkg);
        if (bean == null) {
            bean = info.toDownloadBean();
            // If info cannot produce a bean nothing is dispatched and no event fires.
            if (bean == null) {
                return;
            }
        }
        dispatchDownload(bean);
    }
    public boolean isDownloading(String packageName) {
        return downloadingBeans.containsKey(packageName);
    }

    public void stopDownload(String flushCode) {
        TigerDownloadFileBean fileBean = DownloadDao.findByPackage(flushCode);
        TigerDownloadServer.c(fileBean);
    }

    public TigerDownloadFileBean loadBean(String packageName) {

        return DownloadDao.findByPackage(packageName);

    }

    /**
     * Unlike hasVersionAtLeast this reads the failed map and compares strictly: g 5 against
     * compareTo 5 gives false, g 6 gives true.
     */
    public boolean isUpdateFailed(String packageName, int compareTo) {
        TigerDownloadFileBean appVersionInfo = failedBeans.get(packageName);
        return appVersionInfo == null ? false : appVersionInfo.g > compareTo;
    }

    public TigerDownloadFileBean getActiveBean(String packageName) {

        return downloadingBeans.get(packageName);
    }

    public TigerDownloadFileBean getFailedBean(String packageName) {

        return failedBeans.get(packageName);
    }
    @Override
    public void onStart(TigerDownloadFileBean fileBean) {
        // Removing from the failed map before adding to the downloading map keeps a bean in at
        // most one map after each event.
        failedBeans.remove(fileBean.l);
        downloadingBeans.put(fileBean.l,fileBean);

        DownloadNotifier.getInstance().onStart(fileBean);
    }
    public Collection<TigerDownloadFileBean> getActiveBeans() {
        return downloadingBeans.values();
    }
    @Override
    public void onProgress(TigerDownloadFileBean fileBean) {

        failedBeans.remove(fileBean.l);
        downloadingBeans.put(fileBean.l,fileBean);
        DownloadNotifier.getInstance().onProgress(fileBean);
    }


    @Override
    public void onError(TigerDownloadFileBean fileBean, String message) {
        // The bean is moved, not copied, into the failed map so that isDownloading turns false and
        // startGameDownload can pick it up later.
        downloadingBeans.remove(fileBean.l);
        failedBeans.put(fileBean.l,fileBean);
        DownloadNotifier.getInstance().onError(fileBean,message);
    }

    @Override
    public void onPause(TigerDownloadFileBean fileBean) {
        downloadingBeans.remove(fileBean.l);
        failedBeans.put(fileBean.l,fileBean);

        DownloadNotifier.getInstance().onPause(fileBean);
    }

    @Override
    public void onResume(TigerDownloadFileBean fileBean) {

        failedBeans.remove(fileBean.l);
        downloadingBeans.put(fileBean.l,fileBean);
        DownloadNotifier.getInstance().onResume(fileBean);
    }

    @Override
    public void onCancel(TigerDownloadFileBean fileBean) {
        failedBeans.remove(fileBean.l);
        downloadingBeans.remove(fileBean.l);
        DownloadNotifier.getInstance().onCancel(fileBean);
    }

    public void persistFailedBeans(Application context) {
        // Hands DownloadDao.loadAll the live failed map, the same one the event callbacks update.
        DownloadDao.loadAll(failedBeans);
    }

    public void dispatchDownload(TigerDownloadFileBean fileBean) {
        TigerDownloadServer.d(fileBean);
    }

    /**
     * True while a bean is in either map, meaning running, paused or failed.
     */
    public boolean isTracked(String packageName) {
        return downloadingBeans.containsKey(packageName) || failedBeans.containsKey(packageName);
    }



}
