/*
 * Lists ModuleInfo items as archive rows in either a plain or a thumbnail layout, and keeps the
 * rows in step with item actions and download events. Loaded and appended pages are indexed by id
 * in beanCache. Each action callback passes the changed item to refreshHolder, which copies its
 * button status onto the cached item and asks the bound holder to redraw. The view is registered
 * with ArchiveDownloadManager only while it is attached to a window.
 */
package app.ui.list;

import app.archive.ArchiveDownloadManager;
import app.archive.listener.DownloadManager;
import app.clean.rules.ModuleCategory;
import app.clean.rules.ModuleInfo;
import app.common.Logger;
import app.content.archive.ArchiveItemHolder;
import app.content.archive.ArchiveThumbItemHolder;
import app.gallery.adapter.BeanViewHolder;
import app.plugin.config.ConfigManager;
import app.ui.archive.item.ArchiveItemView;
import app.ui.archive.item.ArchiveThumbItemView;
import app.ui.base.PagedPresenter;
import app.ui.listener.ItemActionCallback;
import app.ui.mvp.base.LoadableView;

import android.content.Context;
import android.view.View;

import java.util.HashMap;
import java.util.List;

public abstract class BeanListView<Presenter extends PagedPresenter> extends LinearItemList<Presenter, ModuleInfo> implements LoadableView<ModuleInfo>, ItemActionCallback, DownloadManager {


    /**
     * Row view types; only VIEW_TYPE_THUMB is tested, so any other type, including the superclass
     * default, gets the plain row.
     */
    private static final int VIEW_TYPE_DEFAULT = 0x99901;
    private static final int VIEW_TYPE_THUMB = 0x99902;

    private static final String TAG = CachedItemList.class.getSimpleName();
    /**
     * compact and unPass are applied when holders are created, so changing them affects only
     * holders made afterwards.
     */
    public boolean compact;
    public boolean unPass;
    /**
     * Items by id from every page passed to onBeansLoaded or onBeansAdded; nothing here removes
     * entries, and a later item with the same id replaces the earlier one.
     */
    public HashMap<String, ModuleInfo> beanCache = new HashMap<>();

    public BeanListView(Context context) {
        super(context);
    }

    public static String getLogTag() {
        return TAG;
    }


    @Override
    public BeanViewHolder createViewHolder(View view, int type) {
        if (type == VIEW_TYPE_THUMB) {
            return new ArchiveThumbItemHolder(view).setUnPass(unPass).setCompact(compact).setActionCallback(this);
        }
        return new ArchiveItemHolder(view).setUnPass(unPass).setCompact(compact).setActionCallback(this);
    }

    @Override
    public View createItemView(Context context, int type) {
        if (type == VIEW_TYPE_THUMB) {
            return new ArchiveThumbItemView(context);
        }
        return new ArchiveItemView(context);
    }


    @Override
    public void onBeansLoaded(List<ModuleInfo> beans) {
        super.onBeansLoaded(beans);
        for (ModuleInfo bean : beans) {
            beanCache.put(bean.id, bean);
        }

    }

    @Override
    public void onBeansAdded(List<ModuleInfo> beans) {
        super.onBeansAdded(beans);
        for (ModuleInfo bean : beans) {
            beanCache.put(bean.id, bean);
        }

    }

    /**
     * The work is posted with View.post, so it runs on the UI thread whichever thread calls this.
     * Items missing from beanCache, or with no holder under their id, are skipped; otherwise only
     * btnStatus is copied before the holder is told to redraw.
     */
    public void refreshHolder(final ModuleInfo bean) {
        post(new Runnable() {
            @Override
            public void run() {
                Logger.e(BeanListView.getLogTag(), "refreshHolder", bean);
                ModuleInfo cacheBean = beanCache.get(bean.id);
                Logger.e(BeanListView.getLogTag(), "refreshHolder", "cacheBean", cacheBean);
                if (cacheBean == null) {
                    return;
                }
                cacheBean.btnStatus = bean.btnStatus;
                BeanViewHolder holder = holders.get(bean.id);
                Logger.e(BeanListView.getLogTag(), "refreshHolder", "holder", holder);
                if (holder == null) {
                    return;
                }
                holder.onBindComplete();
            }
        });
    }

    @Override
    public void onDownload(ModuleInfo bean) {
        refreshHolder(bean);
    }

    public void loadCategory(ModuleCategory category) {
        loadData();
    }

    public void setUnPass(boolean unPass) {
        this.unPass = unPass;
    }

    @Override
    public void onDelete(ModuleInfo bean) {
        refreshHolder(bean);
    }

    @Override
    public void onCopy(ModuleInfo bean) {
        refreshHolder(bean);
    }

    @Override
    public void onShare(ModuleInfo bean) {
        refreshHolder(bean);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        ArchiveDownloadManager.getInstance().registerListener(this);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ArchiveDownloadManager.getInstance().unregisterListener(this);
    }

    @Override
    public void onRename(ModuleInfo bean) {
        refreshHolder(bean);
    }

    @Override
    public void onFavorite(ModuleInfo bean) {
        refreshHolder(bean);
    }

    @Override
    public void onRemove(ModuleInfo bean) {
        refreshHolder(bean);
    }

    @Override
    public void onSort(ModuleInfo bean) {
        refreshHolder(bean);
    }

    @Override
    public void onUpdate(ModuleInfo bean) {
        refreshHolder(bean);
    }

    @Override
    public int getItemViewType2(int position) {
        if (unPass) {
            return super.getItemViewType2(position);
        }
        if (ConfigManager.getInstance().readListStyle(context) == 2) {
            return VIEW_TYPE_THUMB;
        }
        return super.getItemViewType2(position);
    }

    @Override
    public void onPause(ModuleInfo bean) {
        refreshHolder(bean);
    }

    @Override
    public void onPlay(ModuleInfo bean) {
        refreshHolder(bean);
    }

    @Override
    public void onSelect(ModuleInfo bean) {
        refreshHolder(bean);
    }

    @Override
    public void onDeselect(ModuleInfo bean) {
        refreshHolder(bean);
    }

    @Override
    public void onMove(ModuleInfo bean) {
        refreshHolder(bean);
    }

    @Override
    public void onOpen(ModuleInfo bean) {
        refreshHolder(bean);
    }

    @Override
    public void onStar(ModuleInfo bean) {
        refreshHolder(bean);
    }

}
