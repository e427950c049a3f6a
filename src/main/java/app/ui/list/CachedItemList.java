/*
 * A paged vertical list of ModuleInfo items whose rows carry action buttons. The item action
 * callbacks it overrides all call refreshItem. Each batch of loaded or added beans is also stored
 * in cache by id. refreshItem copies the button status from the incoming task into that cached
 * bean, then asks the row's holder to rebind. While attached to a window, the list is registered
 * as a download listener with the ArchiveDownloadManager singleton, and it unregisters on detach.
 */
package app.ui.list;

import app.archive.ArchiveDownloadManager;
import app.archive.listener.DownloadListener;
import app.clean.rules.ModuleInfo;
import app.common.Logger;
import app.download.AppSummary;
import app.download.DownloadTask;
import app.gallery.adapter.BeanViewHolder;
import app.ui.archive.item.ArchiveItemView;
import app.ui.base.PagedPresenter;
import app.ui.holder.ItemViewHolder;
import app.ui.listener.ItemActionCallback;
import app.ui.mvp.base.LoadableView;

import android.content.Context;
import android.view.View;

import java.util.HashMap;
import java.util.List;

/**
 * 此类是带有操作按钮的列表
 */
public abstract class CachedItemList<Presenter extends PagedPresenter> extends LinearItemList<Presenter, ModuleInfo>
        implements LoadableView<ModuleInfo>, ItemActionCallback, DownloadListener {
    private static final String TAG4 = CachedItemList.class.getSimpleName();
    /**
     * Read only when each ItemViewHolder is created, so changing it later affects only holders
     * made afterwards.
     */
    public boolean selectable;

    /**
     * Id-keyed entries for each loaded or added bean. A later bean with the same id replaces the
     * earlier entry, and this class never removes entries.
     */
    public HashMap<String, ModuleInfo> cache = new HashMap<>();

    public CachedItemList(Context context) {
        super(context);
    }


    @Override
    public void onItemDownload(ModuleInfo itemBean) {
        refreshItem(itemBean);
    }

    @Override
    public void onItemDelete(ModuleInfo itemBean) {
        refreshItem(itemBean);
    }

    @Override
    public void onItemShare(ModuleInfo itemBean) {
        refreshItem(itemBean);
    }

    @Override
    public void onItemRename(ModuleInfo itemBean) {
        refreshItem(itemBean);
    }

    @Override
    public void onItemMove(ModuleInfo itemBean) {
        refreshItem(itemBean);
    }

    @Override
    public void onItemPlay(ModuleInfo itemBean) {
        refreshItem(itemBean);
    }

    @Override
    public void onItemPause(ModuleInfo itemBean) {
        refreshItem(itemBean);
    }

    @Override
    public void onBeansLoaded(List<ModuleInfo> beans) {
        // super runs before the cache is filled. An empty list leaves the cache unchanged, and a
        // reload does not clear ids kept from earlier pages.
        super.onBeansLoaded(beans);
        for (ModuleInfo bean : beans) {
            cache.put(bean.id, bean);
        }
    }

    @Override
    public void onBeansAdded(List<ModuleInfo> beans) {
        super.onBeansAdded(beans);
        for (ModuleInfo bean : beans) {
            cache.put(bean.id, bean);
        }
    }

    @Override
    public void onItemSelect(ModuleInfo bean) {
        refreshItem(bean);
    }

    /**
     * Posted to the UI thread so it can be called from download callbacks. Example: a task with id
     * "a" and btnStatus 2 sets cache["a"].btnStatus to 2, then rebinds the holder stored under "a"
     * if there is one. An id missing from cache is dropped without any change.
     */
    public void refreshItem(final DownloadTask task) {
        post(new Runnable() {
            @Override
            public void run() {
                Logger.e(getLogTag(), "refreshHolder", task);
                DownloadTask bean1 = cache.get(task.id);
                Logger.e(getLogTag(), "refreshHolder", "cacheBean", bean1);
                if (bean1 == null) return;
                bean1.btnStatus = (task).btnStatus;
                BeanViewHolder holder = holders.get(task.id);
                Logger.e(getLogTag(), "refreshHolder", "holder", holder);
                if (holder != null) holder.onBindComplete();
            }
        });
    }

    @Override
    public void onItemDeselect(ModuleInfo itemBean) {
        refreshItem(itemBean);
    }

    public void reloadData(AppSummary bean) {
        // The bean argument is ignored; any call reloads the whole list through loadData.
        loadData();
    }


    @Override
    public void onItemOpen(ModuleInfo bean) {
        refreshItem(bean);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Adding here and removing on detach keeps listener registration paired with each attach
        // cycle.
        ArchiveDownloadManager.getInstance().addDownloadListener(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ArchiveDownloadManager.getInstance().removeDownloadListener(this);
    }

    @Override
    public void onItemStar(ModuleInfo bean) {
        refreshItem(bean);
    }


    @Override
    public void onItemCollect(ModuleInfo bean) {
        refreshItem(bean);
    }

    @Override
    public void onItemTop(ModuleInfo itemBean) {
        refreshItem(itemBean);
    }


    @Override
    public void onItemHide(ModuleInfo itemBean) {
        refreshItem(itemBean);
    }

    @Override
    public void onItemExport(ModuleInfo itemBean) {
        refreshItem(itemBean);
    }

    @Override
    public BeanViewHolder createViewHolder(View v, int viewType) {
        return new ItemViewHolder(v)
                .setSelectable(selectable);
    }

    @Override
    public void onItemPreview(ModuleInfo itemBean) {
        refreshItem(itemBean);
    }

    @Override
    public View createItemView(Context context, int viewType) {
        return new ArchiveItemView(context);
    }

    public static String getLogTag() {
        return TAG4;

    }

}
