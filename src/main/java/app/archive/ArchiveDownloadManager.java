/*
 * Singleton that tracks each archive item through download, extraction and deletion. It keeps a
 * saved record of known items in bean (mCacheInfoMap, sortInfo, unzipList) and four in-memory id
 * lists for operations still running. checkAndClick refuses any new action on an id found in those
 * lists, then either starts a download or begins local removal through ArchiveManager. Each
 * callback sets info.btnStatus, updates the lists or the record, and forwards the same call to the
 * listeners. resumeDownload rebuilds an item's state from the lists, unzipList and the local file
 * size, then replays the matching callback.
 */
package app.archive;

import app.clean.rules.ModuleInfo;
import app.common.Logger;
import app.data.ObjectFileCache;
import app.data.SimpleViewItem;
import app.dialog.basic.LoadingDialog;
import app.download.DownloadTask;
import app.download2.DownloadInfo;
import app.helper.ThreadPool;
import app.listener.ItemAction;
import app.listener.ListenerUtils;
import app.ui.listener.EmptyItemActionAdapter;
import app.ui.listener.ItemActionCallback;

import android.content.Context;

import com.norvarix.plugin.application.PluginApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ArchiveDownloadManager extends ObjectFileCache<DownloadInfo, ItemActionCallback> implements ItemActionCallback {

    /**
     * Every Logger.e call passes this tag first, so log lines differ only by the event name and
     * item id that follow it.
     */
    private final static String TAG = "u";

    /**
     * volatile is required for the double-checked locking in getInstance, so another thread never
     * sees a half-built instance.
     */
    private static volatile ArchiveDownloadManager instance;

    /**
     * Filled only by the onItemPlay adapter in checkAndClick; cleared by onItemDownload,
     * onItemRename, onItemSelect and onItemHide.
     */
    public List<String> downloadingIds = new ArrayList<>();
    /**
     * Added in showArchiveDownSuccess before extraction; cleared by onItemTop on success or
     * onItemDeselect on failure.
     */
    public List<String> unzippingIds = new ArrayList<>();
    /**
     * Added by checkAndClick for single removals; cleared by onItemStar on failure or onItemExport
     * on success.
     */
    public List<String> deletingIds = new ArrayList<>();
    /**
     * Added by checkAndClick when removeByAll is set; only removeItem clears it.
     */
    public List<String> removingIds = new ArrayList<>();

    /**
     * Parent folder for the paths built by getZipFile.
     */
    private File zipDir = new File(PluginApplication.mApplication.getNoBackupFilesDir(), "com.norvarix.plugin");

    private ArchiveDownloadManager() {
        // Runs once, when the singleton is first built.
        if (!zipDir.exists()) zipDir.mkdirs();
    }

    /**
     * Returns the cached bean; resumeDownload casts it to DownloadInfo to read unzipList.
     */
    public static SimpleViewItem getStore(ArchiveDownloadManager dm) {
        return dm.bean;
    }

    /**
     * Returns the same object as getStore; checkAndClick reads its sortInfo size.
     */
    public static SimpleViewItem getStoreForTask(ArchiveDownloadManager dm) {
        return dm.bean;
    }

    /**
     * The second null check runs under the class lock, so the constructor runs at most once even
     * when threads race.
     */
    public static final ArchiveDownloadManager getInstance() {
        if (instance == null) {
            synchronized (ArchiveDownloadManager.class) {
                if (instance == null) {
                    instance = new ArchiveDownloadManager();
                }
            }
        }
        return instance;
    }

    /**
     * Each callback below logs, changes state, then replays the same call on the listeners, so
     * listeners see the state already updated. A download failure resets btnStatus to 0 and frees
     * the id, so checkAndClick accepts it again.
     */
    @Override
    public void onItemDownload(ModuleInfo info) {
        //下载失败
        Logger.e(TAG, "onArchiveDownFail", info.id);
        info.btnStatus = 0;
        downloadingIds.remove(info.id);

        ListenerUtils.forEachNonNull(listeners, new ItemAction<ItemActionCallback>() {
            @Override
            public void accept(ItemActionCallback onArchiveDownListener) {
                onArchiveDownListener.onItemDownload(info);
            }
        });
    }

    /**
     * Only logs and forwards; no state changes.
     */
    @Override
    public void onItemDelete(ModuleInfo info) {
        //删除进度
        Logger.e(TAG, "onArchiveFileDelProgress", info.id);
        ListenerUtils.forEachNonNull(listeners, new ItemAction<ItemActionCallback>() {
            @Override
            public void accept(ItemActionCallback onArchiveDownListener) {
                onArchiveDownListener.onItemDelete(info);
            }
        });

    }

    /**
     * checkAndClick calls this after marking the id and before removeArchive, so listeners hear of
     * the removal before it runs.
     */
    @Override
    public void onItemShare(ModuleInfo info) {
        //删除中
        Logger.e(TAG, "onArchiveFileDelStart", info.id);
        ListenerUtils.forEachNonNull(listeners, new ItemAction<ItemActionCallback>() {
            @Override
            public void accept(ItemActionCallback onArchiveDownListener) {
                onArchiveDownListener.onItemShare(info);
            }
        });
    }

    /**
     * State effect matches onItemDownload. resumeDownload calls this when the local file is
     * shorter than info.fileSize.
     */
    @Override
    public void onItemRename(ModuleInfo info) {
        //暂停
        Logger.e(TAG, "onArchiveDownPause", info.id);
        info.btnStatus = 0;
        downloadingIds.remove(info.id);
        ListenerUtils.forEachNonNull(listeners, new ItemAction<ItemActionCallback>() {
            @Override
            public void accept(ItemActionCallback onArchiveDownListener) {
                onArchiveDownListener.onItemRename(info);
            }
        });
    }

    /**
     * Forward only; resumeDownload calls it while the id is still in unzippingIds.
     */
    @Override
    public void onItemMove(ModuleInfo info) {

        Logger.e(TAG, "onArchiveUnZipProgress", info.id);
        ListenerUtils.forEachNonNull(listeners, new ItemAction<ItemActionCallback>() {
            @Override
            public void accept(ItemActionCallback onArchiveDownListener) {
                onArchiveDownListener.onItemMove(info);
            }
        });
    }

    /**
     * Sets btnStatus to 1 but does not add to downloadingIds; only the adapter passed in
     * checkAndClick does that.
     */
    @Override
    public void onItemPlay(ModuleInfo info) {
        //开始下载
        Logger.e(TAG, "onArchiveDownStart", info.id);
        info.btnStatus = 1;
        ListenerUtils.forEachNonNull(listeners, new ItemAction<ItemActionCallback>() {
            @Override
            public void accept(ItemActionCallback onArchiveDownListener) {
                onArchiveDownListener.onItemPlay(info);
            }
        });
    }

    /**
     * Sets btnStatus to 1 and leaves every list unchanged.
     */
    @Override
    public void onItemPause(ModuleInfo info) {
        //下载等待
        Logger.e(TAG, "onArchiveDownWait", info.id);
        info.btnStatus = 1;
        ListenerUtils.forEachNonNull(listeners, new ItemAction<ItemActionCallback>() {
            @Override
            public void accept(ItemActionCallback onArchiveDownListener) {
                onArchiveDownListener.onItemPause(info);
            }
        });
    }

    /**
     * Runs on a pooled thread. Holding the manager's lock makes the check against all four lists
     * and the following add atomic. A repeat click on an id that is still busy therefore returns
     * without doing anything.
     */
    public void checkAndClick(Context context, ModuleInfo info, boolean removeByAll) {
        Logger.e(TAG, "checkAndClick", info.id);
        ThreadPool.getInstance().executeCached(new Runnable() {
            @Override
            public void run() {
                synchronized (ArchiveDownloadManager.this) {
                    //下载中
                    if (downloadingIds.contains(info.id)) return;
                    //解压中
                    if (unzippingIds.contains(info.id)) return;
                    //删除中
                    if (deletingIds.contains(info.id)) return;
                    //移除中
                    if (removingIds.contains(info.id)) return;
                    // Unencrypted items on a single click are downloaded, passing the count of
                    // recorded items and the count of current downloads. Encrypted items and bulk
                    // removals take the removal branch.
                    if (!info.isEncrypted() && !removeByAll) {
                        ArchiveManager.getInstance().startArchiveDownload(context,
                                info,
                                ((DownloadInfo) getStoreForTask(ArchiveDownloadManager.this)).sortInfo.size(),
                                downloadingIds.size(), new EmptyItemActionAdapter() {
                                    @Override
                                    public void onItemPlay(ModuleInfo itemBean) {
                                        // The id is recorded only when ArchiveManager reports the
                                        // start through this adapter; until then it is in none of
                                        // the four lists.
                                        downloadingIds.add(itemBean.id);
                                    }
                                });
                    } else {//需要本地删除文件
                        // Bulk removals are tracked in removingIds, which removeItem clears.
                        // Single ones go in deletingIds, which onItemStar or onItemExport clears.
                        if (removeByAll) {
                            removingIds.add(info.id);
                        } else {
                            deletingIds.add(info.id);
                        }
                        onItemShare(info);
                        ArchiveManager.getInstance().removeArchive(context, info, removeByAll);
                    }

                }

            }
        });
    }

    /**
     * Takes no lock. The order of checks matters: a running download, then a running unzip, then a
     * recorded unzip. Only then is the file size on disk consulted.
     */
    public void resumeDownload(ModuleInfo info) {
        ThreadPool.getInstance().executeCached(new Runnable() {
            @Override
            public void run() {
                if (downloadingIds.contains(info.id)) {
                    //下载中调用Progress更新
                    onItemCollect(info);
                } else if (unzippingIds.contains(info.id)) {
                    //更新解压进度
                    onItemMove(info);
                } else if (((DownloadInfo) getStore(ArchiveDownloadManager.this)).unzipList.contains(info.id)) {
                    //解压成功
                    onItemTop(info);
                } else {
                    // File.length returns 0 for a missing file, so it counts as not downloaded.
                    // With info.fileSize 1000: 0 gives onItemOpen, 400 gives onItemRename, 1200
                    // deletes the file and gives onItemOpen, 1000 gives onItemSelect.
                    File localFile = info.getLocalFile();
                    long fileSize = localFile.length();
                    if (fileSize == 0) {
                        //未下载
                        onItemOpen(info);
                    } else if (fileSize < info.fileSize) {
                        //下载暂停
                        onItemRename(info);
                    } else if (fileSize > info.fileSize) {
                        // The oversized file is removed before the idle state is reported.
                        localFile.delete();
                        //文件大小异常，删除并重置
                        onItemOpen(info);
                    } else {
                        //下载成功
                        onItemSelect(info);
                    }
                }
            }
        });
    }

    /**
     * Deletes every recorded archive, empties all three records and saves. The in-flight id lists
     * are not touched. Exceptions are printed, not rethrown.
     */
    public void clearCache(Context context) {
        try {
            LoadingDialog.showNow(context);
            ArchiveManager.getInstance().deleteArchives(bean.mCacheInfoMap.values());
            bean.mCacheInfoMap.clear();
            bean.sortInfo.clear();
            bean.unzipList.clear();
            save();
            LoadingDialog.showLater(context);
            // Passes true here, as removeItem does; showArchiveDownSuccess passes false.
            PluginApplication.mApplication.checkNeedRestart(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Order follows sortInfo. Ids with no map entry are skipped, so the result can be shorter than
     * sortInfo. An empty sortInfo gives an empty list.
     */
    public List<ModuleInfo> getSortedItems() {
        List<ModuleInfo> list = new ArrayList<>();
        for (String id : bean.sortInfo) {
            ModuleInfo item = bean.mCacheInfoMap.get(id);
            if (item == null) continue;
            list.add(item);
        }
        return list;
    }

    /**
     * Example: task id 42 gives zipDir/42_mods.zip.
     */
    public File getZipFile(DownloadTask downloadTask) {
        return new File(zipDir, String.format("%s_mods.zip", downloadTask.id));
    }

    /**
     * removeArchive decides both outcomes. True sets btnStatus 0 and calls onItemPreview; false
     * sets 3 and calls onItemExport. With removeByAll, the records are neither changed nor saved
     * here.
     */
    public void removeItem(ModuleInfo info, boolean removeByAll, boolean removeArchive) {
        Logger.e(TAG, "removeGameModuleItemBean", info.id);
        removingIds.remove(info.id);
        //移除压缩包
        if (removeArchive) info.btnStatus = 0;
        else info.btnStatus = 3;
        //批量移除时不在此处删除mCacheInfoMap/sortInfo/unzipList记录
        if (!removeByAll) {
            //移除压缩包
            if (removeArchive) {
                // Only removing the archive drops the map and sortInfo entries; the unzipList
                // entry goes in both cases.
                bean.mCacheInfoMap.remove(info.id);
                bean.sortInfo.remove(info.id);
            }
            bean.unzipList.remove(info.id);
            save();
            PluginApplication.mApplication.checkNeedRestart(true);
        }
        if (removeArchive) {
            onItemPreview(info);
        } else {
            onItemExport(info);
        }
    }

    /**
     * Extraction runs on the calling thread between showNow and showLater. onItemSelect first
     * records the item and frees its download id; the id then sits in unzippingIds until onItemTop
     * or onItemDeselect.
     */
    public void showArchiveDownSuccess(Context context, ModuleInfo info) {
        Logger.e(TAG, "showArchiveDownSuc", info.id);
        LoadingDialog.showNow(context);
        //更新下载成功
        onItemSelect(info);
        unzippingIds.add(info.id);
        PluginApplication.mApplication.getExternalFilesDir("");
        boolean extractResult = ArchiveManager.getInstance().extractArchive(info);
        if (extractResult) {
            // The contains check keeps unzipList free of duplicates and skips the save when the id
            // is already there.
            if (!bean.unzipList.contains(info.id)) {
                bean.unzipList.add(info.id);
                save();
            }
            // getInstance() returns this same object.
            getInstance().onItemTop(info);
            PluginApplication.mApplication.checkNeedRestart(false);
        } else {
            getInstance().onItemDeselect(info);
        }
        LoadingDialog.showLater(context);
    }

    /**
     * Records a finished item without extracting it. After the unconditional save, onItemSelect
     * finds the map entry, so it neither appends nor saves again.
     */
    public void showArchiveDownSuccessNet(ModuleInfo info) {
        Logger.e(TAG, "showArchiveDownSucNet", info.id);
        if (!bean.mCacheInfoMap.containsKey(info.id))
            bean.mCacheInfoMap.put(info.id, info);
        if (!bean.sortInfo.contains(info.id))
            bean.sortInfo.add(info.id);
        save();
        onItemSelect(info);
    }

    /**
     * If the map lacks the id, the map and sortInfo both get it and the record is saved. If the
     * map already has it, sortInfo is left as is even when the id is absent from it.
     */
    @Override
    public void onItemSelect(ModuleInfo info) {
        Logger.e(TAG, "onArchiveDownSuccess", info.id);
        //下载成功
        info.btnStatus = 3;
        downloadingIds.remove(info.id);
        if (!bean.mCacheInfoMap.containsKey(info.id)) {
            bean.mCacheInfoMap.put(info.id, info);
            bean.sortInfo.add(info.id);
            save();
        }
        ListenerUtils.forEachNonNull(listeners, new ItemAction<ItemActionCallback>() {
            @Override
            public void accept(ItemActionCallback onArchiveDownListener) {
                onArchiveDownListener.onItemSelect(info);
            }
        });
    }

    /**
     * Sets btnStatus back to 3, the value onItemSelect sets; unzipList is not changed.
     */
    @Override
    public void onItemDeselect(ModuleInfo info) {
        Logger.e(TAG, "onArchiveUnZipFail", info.id);
        //解压失败
        info.btnStatus = 3;
        unzippingIds.remove(info.id);
        ListenerUtils.forEachNonNull(listeners, new ItemAction<ItemActionCallback>() {
            @Override
            public void accept(ItemActionCallback onArchiveDownListener) {
                onArchiveDownListener.onItemDeselect(info);
            }
        });
    }

    /**
     * Sets btnStatus to 0 without touching any list.
     */
    @Override
    public void onItemOpen(ModuleInfo info) {

        //未下载状态
        Logger.e(TAG, "onArchiveDownIde", info.id);
        info.btnStatus = 0;
        ListenerUtils.forEachNonNull(listeners, new ItemAction<ItemActionCallback>() {
            @Override
            public void accept(ItemActionCallback onArchiveDownListener) {
                onArchiveDownListener.onItemOpen(info);
            }
        });
    }

    /**
     * Sets btnStatus to 6, the same value onItemTop sets.
     */
    @Override
    public void onItemStar(ModuleInfo info) {
        //文件删除失败重置
        Logger.e(TAG, "onArchiveFileDelFail", info.id);
        deletingIds.remove(info.id);
        info.btnStatus = 6;
        ListenerUtils.forEachNonNull(listeners, new ItemAction<ItemActionCallback>() {
            @Override
            public void accept(ItemActionCallback onArchiveDownListener) {
                onArchiveDownListener.onItemStar(info);
            }
        });
    }

    /**
     * resumeDownload calls this while the id is in downloadingIds.
     */
    @Override
    public void onItemCollect(ModuleInfo info) {
        //下载中
        Logger.e(TAG, "onArchiveDownProgress", info.id);
        info.btnStatus = 1;
        ListenerUtils.forEachNonNull(listeners, new ItemAction<ItemActionCallback>() {
            @Override
            public void accept(ItemActionCallback onArchiveDownListener) {
                onArchiveDownListener.onItemCollect(info);
            }
        });
    }

    /**
     * unzipList is not updated here; showArchiveDownSuccess adds the id before calling this.
     */
    @Override
    public void onItemTop(ModuleInfo info) {
        //解压成功
        Logger.e(TAG, "onArchiveUnZipSuc", info.id);
        info.btnStatus = 6;
        unzippingIds.remove(info.id);
        ListenerUtils.forEachNonNull(listeners, new ItemAction<ItemActionCallback>() {
            @Override
            public void accept(ItemActionCallback onArchiveDownListener) {
                onArchiveDownListener.onItemTop(info);
            }
        });
    }

    /**
     * State effect matches onItemDownload and onItemRename.
     */
    @Override
    public void onItemHide(ModuleInfo info) {
        //取消下载
        Logger.e(TAG, "onArchiveDownCancel", info.id);
        info.btnStatus = 0;
        downloadingIds.remove(info.id);
        ListenerUtils.forEachNonNull(listeners, new ItemAction<ItemActionCallback>() {
            @Override
            public void accept(ItemActionCallback onArchiveDownListener) {
                onArchiveDownListener.onItemHide(info);
            }
        });
    }

    /**
     * removeItem calls this when the archive is kept, after setting btnStatus to 3.
     */
    @Override
    public void onItemExport(ModuleInfo info) {
        //文件删除成功重置
        Logger.e(TAG, "onArchiveFileDelSuc", info.id);
        deletingIds.remove(info.id);
        info.btnStatus = 3;
        ListenerUtils.forEachNonNull(listeners, new ItemAction<ItemActionCallback>() {
            @Override
            public void accept(ItemActionCallback onArchiveDownListener) {
                onArchiveDownListener.onItemExport(info);
            }
        });
    }

    /**
     * Forward only; removeItem calls it after setting btnStatus to 0.
     */
    @Override
    public void onItemPreview(ModuleInfo info) {
        ListenerUtils.forEachNonNull(listeners, new ItemAction<ItemActionCallback>() {
            @Override
            public void accept(ItemActionCallback onArchiveDownListener) {
                onArchiveDownListener.onItemPreview(info);
            }
        });
    }

    /**
     * Returns a constant, so every instance reports the same name.
     */
    @Override
    public String getFileName() {
        return "tiger_archive.inf";
    }

}
