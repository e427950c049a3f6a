/*
 * Tracks the download, unzip and delete state of archive entries and passes each state change on
 * to registered listeners. The singleton keeps four in-memory id lists for work in progress. The
 * persisted baseBean holds the downloaded entries: mCacheInfoMap is keyed by id, sortInfo keeps
 * their order, and unzipList holds the ids already unzipped. saveInfo is called after each change
 * to baseBean. checkStatus works out an entry's state from these lists and the saved file's
 * length, while checkAndClick starts a download or a delete through ArchiveActionHelper. Most
 * callbacks first update btnStatus and the lists, then forward the same call to mListeners through
 * DoClass.execuRunnable.
 */
package com.norvarix.plugin.helper.archive;

import android.content.Context;

import com.norvarix.plugin.application.PluginApplication;
import com.norvarix.plugin.base.BaseCache;
import com.norvarix.plugin.bean.archive.EntityArchiveBean;
import com.norvarix.plugin.bean.resp.GameModuleItemBean;
import com.norvarix.plugin.bean.settings.DownloadInfoBean;
import com.norvarix.plugin.core.listener.OnArchiveDownListener;
import com.norvarix.plugin.core.listener.SimpleOnArchiveDownListener;
import com.norvarix.plugin.feature.dlg.common.DlgLoading;
import com.norvarix.plugin.feature.observer.DoClass;
import com.norvarix.plugin.helper.CachedThreadPool;
import com.norvarix.plugin.utils.LoggerUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ArchiveDownHelper extends BaseCache<DownloadInfoBean, OnArchiveDownListener> implements OnArchiveDownListener {
    private static volatile ArchiveDownHelper mIns;
    private static final String TAG = ArchiveDownHelper.class.getSimpleName();

    /**
     * Double-checked locking: the volatile field lets a thread that skips the synchronized block
     * still see a fully constructed instance.
     */
    public final static ArchiveDownHelper getIns() {
        if (mIns == null) {
            synchronized (ArchiveDownHelper.class) {
                if (mIns == null) {
                    mIns = new ArchiveDownHelper();
                }
            }
        }
        return mIns;
    }

    /**
     * Ids with a running download. The onArchiveDownStart hook passed in checkAndClick adds an id
     * here, and pause, fail, cancel and success remove it.
     */
    public List<String> mDownloadingList = new ArrayList<>();
    /**
     * Ids being unzipped. showArchiveDownSuc adds an id for the length of its unzip call, and
     * onArchiveUnZipSuc and onArchiveUnZipFail remove it.
     */
    public List<String> mUnzipList = new ArrayList<>();
    /**
     * Ids whose delete was started by checkAndClick with deleteZipFile false. onArchiveFileDelSuc
     * and onArchiveFileDelFail remove them.
     */
    public List<String> mUnzipDelList = new ArrayList<>();
    /**
     * Ids whose delete was started with deleteZipFile true. Only removeGameModuleItemBean removes
     * them.
     */
    public List<String> mDelList = new ArrayList<>();
    private File mGameModuleDir;
    /**
     * Held by checkAndClick so that its checks of the four lists and its add to one of them run as
     * one step against other checkAndClick runs.
     */
    private final Object mClickLock = new Object();

    private ArchiveDownHelper() {
        // Folder for per-module zip files, placed in the app's no-backup files directory and
        // created here when it does not exist yet.
        mGameModuleDir = new File(PluginApplication.mApplication.getNoBackupFilesDir(), "com.norvarix.plugin");
        if (!mGameModuleDir.exists()) {
            mGameModuleDir.mkdirs();
        }
    }

    @Override
    protected String getCachePath() {
        // Relative name returned to BaseCache as the cache path.
        return "tiger_archive.inf";
    }

    public File getGameModuleFile(GameModuleItemBean itemBean) {
        // For example, an item with id "42" maps to "42_mods.zip" inside mGameModuleDir.
        return new File(mGameModuleDir, String.format("%s_mods.zip", itemBean.id));
    }

    /**
     * Order follows sortInfo. An id in sortInfo that has no entry in mCacheInfoMap is skipped
     * rather than added as null.
     */
    public List<EntityArchiveBean> getDownloadedList() {
        List<EntityArchiveBean> itemBeanList = new ArrayList<>();
        for (String id : baseBean.sortInfo) {
            EntityArchiveBean itemBean = baseBean.mCacheInfoMap.get(id);
            if (itemBean == null) {
                continue;
            }
            itemBeanList.add(itemBean);
        }
        return itemBeanList;
    }

    /**
     * Runs on a pool thread, so listeners are called from that thread. In-memory states win over
     * persisted ones, and the file length is checked last. With fileSize 1000, a length of 0 (or
     * no file, since File.length then returns 0) reports idle, 400 reports pause, 1200 deletes the
     * file and reports idle, and exactly 1000 reports success.
     */
    public void checkStatus(final EntityArchiveBean itemBean) {
        CachedThreadPool.getIns().executeCached(new Runnable() {
            @Override
            public void run() {
                if (mDownloadingList.contains(itemBean.id)) {
                    onArchiveDownProgress(itemBean);
                    return;
                }
                if (mUnzipList.contains(itemBean.id)) {
                    onArchiveUnZipProgress(itemBean);
                    return;
                }
                if (baseBean.unzipList.contains(itemBean.id)) {
                    onArchiveUnZipSuc(itemBean);
                    return;
                }
                File file = itemBean.getSaveFile();
                long fileLen = file.length();
                if (fileLen == 0) {
                    onArchiveDownIde(itemBean);
                    return;
                }
                if (fileLen < itemBean.fileSize) {
                    onArchiveDownPause(itemBean);
                    return;
                }
                if (fileLen > itemBean.fileSize) {
                    file.delete();
                    onArchiveDownIde(itemBean);
                    return;
                }
                onArchiveDownSuccess(itemBean);
            }
        });
    }

    /**
     * A click on an id that is in any of the four in-progress lists is ignored, so repeated clicks
     * do not start a second action on it.
     */
    public void checkAndClick(final Context context, final EntityArchiveBean itemBean, final boolean deleteZipFile) {
        LoggerUtils.i(TAG, "checkAndClick", itemBean.id);
        CachedThreadPool.getIns().executeCached(new Runnable() {
            @Override
            public void run() {
                synchronized (mClickLock) {
                    if (mDownloadingList.contains(itemBean.id)) {
                        return;
                    }
                    if (mUnzipList.contains(itemBean.id)) {
                        return;
                    }
                    if (mUnzipDelList.contains(itemBean.id)) {
                        return;
                    }
                    if (mDelList.contains(itemBean.id)) {
                        return;
                    }
                    // A finished unzip or an explicit deleteZipFile request takes the delete path.
                    // The flag decides which list holds the id and so which callback later clears
                    // it.
                    if (itemBean.isZipSuc() || deleteZipFile) {
                        if (deleteZipFile) {
                            mDelList.add(itemBean.id);
                        } else {
                            mUnzipDelList.add(itemBean.id);
                        }
                        onArchiveFileDelStart(itemBean);
                        ArchiveActionHelper.getIns().deleteArchive(context, itemBean, deleteZipFile);
                        return;
                    }
                    // Passes the count of downloaded entries and of running downloads. The id only
                    // enters mDownloadingList when the action helper calls onArchiveDownStart on
                    // this hook.
                    ArchiveActionHelper.getIns().downloadArchive(context, itemBean, baseBean.sortInfo.size(), mDownloadingList.size(), new SimpleOnArchiveDownListener() {
                        @Override
                        public void onArchiveDownStart(EntityArchiveBean itemBean) {
                            mDownloadingList.add(itemBean.id);
                        }
                    });
                }
            }
        });
    }

    @Override
    public void onArchiveDownIde(final EntityArchiveBean itemBean) {
        LoggerUtils.i(TAG, "onArchiveDownIde", itemBean.id);
        itemBean.btnStatus = 0;
        DoClass.execuRunnable(mListeners, new DoClass<OnArchiveDownListener>() {
            @Override
            public void run(OnArchiveDownListener onArchiveDownListener) {
                onArchiveDownListener.onArchiveDownIde(itemBean);
            }
        });
    }

    @Override
    public void onArchiveDownWait(final EntityArchiveBean itemBean) {
        LoggerUtils.i(TAG, "onArchiveDownWait", itemBean.id);
        // onArchiveDownWait, onArchiveDownStart and onArchiveDownProgress all set btnStatus to 1.
        itemBean.btnStatus = 1;
        DoClass.execuRunnable(mListeners, new DoClass<OnArchiveDownListener>() {
            @Override
            public void run(OnArchiveDownListener onArchiveDownListener) {
                onArchiveDownListener.onArchiveDownWait(itemBean);
            }
        });
    }

    @Override
    public void onArchiveDownStart(final EntityArchiveBean itemBean) {
        LoggerUtils.i(TAG, "onArchiveDownStart", itemBean.id);
        itemBean.btnStatus = 1;
        DoClass.execuRunnable(mListeners, new DoClass<OnArchiveDownListener>() {
            @Override
            public void run(OnArchiveDownListener onArchiveDownListener) {
                onArchiveDownListener.onArchiveDownStart(itemBean);
            }
        });
    }

    @Override
    public void onArchiveDownProgress(final EntityArchiveBean itemBean) {
        LoggerUtils.i(TAG, "onArchiveDownProgress", itemBean.id);
        itemBean.btnStatus = 1;
        DoClass.execuRunnable(mListeners, new DoClass<OnArchiveDownListener>() {
            @Override
            public void run(OnArchiveDownListener onArchiveDownListener) {
                onArchiveDownListener.onArchiveDownProgress(itemBean);
            }
        });
    }

    @Override
    public void onArchiveDownPause(final EntityArchiveBean itemBean) {
        LoggerUtils.i(TAG, "onArchiveDownPause", itemBean.id);
        itemBean.btnStatus = 0;
        // Pause, fail and cancel drop the id from mDownloadingList, so checkStatus falls back to
        // the file length and checkAndClick accepts a new click.
        mDownloadingList.remove(itemBean.id);
        DoClass.execuRunnable(mListeners, new DoClass<OnArchiveDownListener>() {
            @Override
            public void run(OnArchiveDownListener onArchiveDownListener) {
                onArchiveDownListener.onArchiveDownPause(itemBean);
            }
        });
    }

    @Override
    public void onArchiveDownFail(final EntityArchiveBean itemBean) {
        LoggerUtils.i(TAG, "onArchiveDownFail", itemBean.id);
        itemBean.btnStatus = 0;
        mDownloadingList.remove(itemBean.id);
        DoClass.execuRunnable(mListeners, new DoClass<OnArchiveDownListener>() {
            @Override
            public void run(OnArchiveDownListener onArchiveDownListener) {
                onArchiveDownListener.onArchiveDownFail(itemBean);
            }
        });
    }

    @Override
    public void onArchiveDownCancel(final EntityArchiveBean itemBean) {
        LoggerUtils.i(TAG, "onArchiveDownCancel", itemBean.id);
        itemBean.btnStatus = 0;
        mDownloadingList.remove(itemBean.id);
        DoClass.execuRunnable(mListeners, new DoClass<OnArchiveDownListener>() {
            @Override
            public void run(OnArchiveDownListener onArchiveDownListener) {
                onArchiveDownListener.onArchiveDownCancel(itemBean);
            }
        });
    }

    /**
     * Records the entry in both persisted collections, each only if it is missing, then saves
     * before reporting success. Because the map then already holds the id, onArchiveDownSuccess
     * does not add or save it again.
     */
    public void showArchiveDownSucNet(EntityArchiveBean itemBean) {
        LoggerUtils.i(TAG, "showArchiveDownSucNet", itemBean.id);
        if (!baseBean.mCacheInfoMap.containsKey(itemBean.id)) {
            baseBean.mCacheInfoMap.put(itemBean.id, itemBean);
        }
        if (!baseBean.sortInfo.contains(itemBean.id)) {
            baseBean.sortInfo.add(itemBean.id);
        }
        saveInfo();
        onArchiveDownSuccess(itemBean);
    }

    /**
     * The unzip runs on the calling thread between showing and dismissing the loading dialog.
     * While it runs, the id stays in mUnzipList, so checkStatus reports unzip progress.
     */
    public void showArchiveDownSuc(Context context, EntityArchiveBean itemBean) {
        LoggerUtils.i(TAG, "showArchiveDownSuc", itemBean.id);
        DlgLoading.show(context);
        onArchiveDownSuccess(itemBean);
        mUnzipList.add(itemBean.id);
        PluginApplication.mApplication.getExternalFilesDir("");
        boolean runZipArchive = ArchiveActionHelper.getIns().unzipArchive(itemBean);
        if (runZipArchive) {
            // The id is added to unzipList only once, and saving happens only on that first add. A
            // successful unzip then calls checkNeedRestart(false).
            if (!baseBean.unzipList.contains(itemBean.id)) {
                baseBean.unzipList.add(itemBean.id);
                saveInfo();
            }
            getIns().onArchiveUnZipSuc(itemBean);
            PluginApplication.mApplication.checkNeedRestart(false);
        } else {
            getIns().onArchiveUnZipFail(itemBean);
        }
        DlgLoading.dismiss(context);
    }

    @Override
    public void onArchiveDownSuccess(final EntityArchiveBean itemBean) {
        LoggerUtils.i(TAG, "onArchiveDownSuccess", itemBean.id);
        // Sets btnStatus 3. An id not yet in the map is added to both the map and sortInfo and
        // saved. An id already in the map is left unchanged.
        itemBean.btnStatus = 3;
        mDownloadingList.remove(itemBean.id);
        if (!baseBean.mCacheInfoMap.containsKey(itemBean.id)) {
            baseBean.mCacheInfoMap.put(itemBean.id, itemBean);
            baseBean.sortInfo.add(itemBean.id);
            saveInfo();
        }
        DoClass.execuRunnable(mListeners, new DoClass<OnArchiveDownListener>() {
            @Override
            public void run(OnArchiveDownListener onArchiveDownListener) {
                onArchiveDownListener.onArchiveDownSuccess(itemBean);
            }
        });
    }

    @Override
    public void onArchiveFileDelStart(final EntityArchiveBean itemBean) {
        LoggerUtils.i(TAG, "onArchiveFileDelStart", itemBean.id);
        DoClass.execuRunnable(mListeners, new DoClass<OnArchiveDownListener>() {
            @Override
            public void run(OnArchiveDownListener onArchiveDownListener) {
                onArchiveDownListener.onArchiveFileDelStart(itemBean);
            }
        });
    }

    @Override
    public void onArchiveFileDelProgress(final EntityArchiveBean itemBean) {
        LoggerUtils.i(TAG, "onArchiveFileDelProgress", itemBean.id);
        DoClass.execuRunnable(mListeners, new DoClass<OnArchiveDownListener>() {
            @Override
            public void run(OnArchiveDownListener onArchiveDownListener) {
                onArchiveDownListener.onArchiveFileDelProgress(itemBean);
            }
        });
    }

    @Override
    public void onArchiveFileDelFail(final EntityArchiveBean itemBean) {
        LoggerUtils.i(TAG, "onArchiveFileDelFail", itemBean.id);
        // A failed delete restores btnStatus 6, the value set after an unzip. A successful one
        // sets 3, the value set after a download.
        mUnzipDelList.remove(itemBean.id);
        itemBean.btnStatus = 6;
        DoClass.execuRunnable(mListeners, new DoClass<OnArchiveDownListener>() {
            @Override
            public void run(OnArchiveDownListener onArchiveDownListener) {
                onArchiveDownListener.onArchiveFileDelFail(itemBean);
            }
        });
    }

    @Override
    public void onArchiveFileDelSuc(final EntityArchiveBean itemBean) {
        LoggerUtils.i(TAG, "onArchiveFileDelSuc", itemBean.id);
        mUnzipDelList.remove(itemBean.id);
        itemBean.btnStatus = 3;
        DoClass.execuRunnable(mListeners, new DoClass<OnArchiveDownListener>() {
            @Override
            public void run(OnArchiveDownListener onArchiveDownListener) {
                onArchiveDownListener.onArchiveFileDelSuc(itemBean);
            }
        });
    }

    @Override
    public void onArchiveUnZipProgress(final EntityArchiveBean itemBean) {
        LoggerUtils.i(TAG, "onArchiveUnZipProgress", itemBean.id);
        DoClass.execuRunnable(mListeners, new DoClass<OnArchiveDownListener>() {
            @Override
            public void run(OnArchiveDownListener onArchiveDownListener) {
                onArchiveDownListener.onArchiveUnZipProgress(itemBean);
            }
        });
    }

    @Override
    public void onArchiveUnZipSuc(final EntityArchiveBean itemBean) {
        LoggerUtils.i(TAG, "onArchiveUnZipSuc", itemBean.id);
        // After the unzip ends, success leaves btnStatus 6 and failure leaves 3. Either way the id
        // leaves mUnzipList.
        itemBean.btnStatus = 6;
        mUnzipList.remove(itemBean.id);
        DoClass.execuRunnable(mListeners, new DoClass<OnArchiveDownListener>() {
            @Override
            public void run(OnArchiveDownListener onArchiveDownListener) {
                onArchiveDownListener.onArchiveUnZipSuc(itemBean);
            }
        });
    }

    @Override
    public void onArchiveUnZipFail(final EntityArchiveBean itemBean) {
        LoggerUtils.i(TAG, "onArchiveUnZipFail", itemBean.id);
        itemBean.btnStatus = 3;
        mUnzipList.remove(itemBean.id);
        DoClass.execuRunnable(mListeners, new DoClass<OnArchiveDownListener>() {
            @Override
            public void run(OnArchiveDownListener onArchiveDownListener) {
                onArchiveDownListener.onArchiveUnZipFail(itemBean);
            }
        });
    }

    /**
     * Clears the id from mDelList and sets btnStatus to 0 or 3 from delZipFile. When removeByAll
     * is false, the persisted data is updated: delZipFile removes the entry from the map and
     * sortInfo, and unzipList is cleared of the id in both cases, followed by a save and
     * checkNeedRestart(true). With delZipFile it then fires onArchiveUnZipDelSuc; otherwise it
     * fires onArchiveFileDelSuc.
     */
    public void removeGameModuleItemBean(EntityArchiveBean itemBean, boolean removeByAll, boolean delZipFile) {
        LoggerUtils.i(TAG, "removeGameModuleItemBean", itemBean.id);
        mDelList.remove(itemBean.id);
        if (delZipFile) {
            itemBean.btnStatus = 0;
        } else {
            itemBean.btnStatus = 3;
        }
        if (!removeByAll) {
            if (delZipFile) {
                baseBean.mCacheInfoMap.remove(itemBean.id);
                baseBean.sortInfo.remove(itemBean.id);
            }
            baseBean.unzipList.remove(itemBean.id);
            saveInfo();
            PluginApplication.mApplication.checkNeedRestart(true);
        }
        if (delZipFile) {
            onArchiveUnZipDelSuc(itemBean);
        } else {
            onArchiveFileDelSuc(itemBean);
        }
    }

    @Override
    public void onArchiveUnZipDelSuc(final EntityArchiveBean itemBean) {
        // Only forwards the call; it changes no status or list.
        DoClass.execuRunnable(mListeners, new DoClass<OnArchiveDownListener>() {
            @Override
            public void run(OnArchiveDownListener onArchiveDownListener) {
                onArchiveDownListener.onArchiveUnZipDelSuc(itemBean);
            }
        });
    }

    /**
     * Asks the action helper to delete every cached entry, then empties all three persisted
     * collections and saves once. An exception at any step is printed and the remaining steps are
     * skipped.
     */
    public void clearAllCacheData(final Context context) {
        try {
            DlgLoading.show(context);
            ArchiveActionHelper.getIns().deleteAllArchive(baseBean.mCacheInfoMap.values());
            baseBean.mCacheInfoMap.clear();
            baseBean.sortInfo.clear();
            baseBean.unzipList.clear();
            saveInfo();
            DlgLoading.dismiss(context);
            PluginApplication.mApplication.checkNeedRestart(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
