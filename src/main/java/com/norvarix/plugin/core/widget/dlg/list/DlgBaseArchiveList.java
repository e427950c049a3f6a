/*
 * Base for archive lists that keeps every loaded bean in a cache keyed by id. It picks an item
 * layout and holder type from the unPass flag and the configured archive list style. While
 * attached to a window it is registered with ArchiveDownHelper. Each of its sixteen download,
 * delete and unzip callbacks calls refreshHolder. That method copies the new button status into
 * the cached bean and redraws the holder bound to that id on the UI thread.
 */
package com.norvarix.plugin.core.widget.dlg.list;

import android.content.Context;
import android.view.View;

import com.norvarix.plugin.bean.archive.EntityArchiveBean;
import com.norvarix.plugin.bean.archive.EntityCategoryBean;
import com.norvarix.plugin.core.listener.OnArchiveDownListener;
import com.norvarix.plugin.core.model.base.IRecyclePagerModel;
import com.norvarix.plugin.core.widget.dlg.layout.archive.DlgArchiveItemImageLayout;
import com.norvarix.plugin.core.widget.dlg.layout.archive.DlgArchiveItemLayout;
import com.norvarix.plugin.core.widget.recycler.BaseNewHolder;
import com.norvarix.plugin.feature.adapter.archive.ArchiveImageItemHolder;
import com.norvarix.plugin.feature.adapter.archive.ArchiveItemHolder;
import com.norvarix.plugin.feature.presenter.base.RecyclePagerPresenter;
import com.norvarix.plugin.helper.archive.ArchiveDownHelper;
import com.norvarix.plugin.helper.config.ConfigHelper;
import com.norvarix.plugin.interfaces.archive.OnVSArchiveActionListener;
import com.norvarix.plugin.utils.LoggerUtils;

import java.util.HashMap;
import java.util.List;

public abstract class DlgBaseArchiveList<Presenter extends RecyclePagerPresenter> extends DlgModuleListLayout<Presenter, EntityArchiveBean> implements IRecyclePagerModel<EntityArchiveBean>, OnArchiveDownListener, OnVSArchiveActionListener {

    private static final String TAG = DlgBaseArchiveList.class.getSimpleName();

    /**
     * Filled from every first and next page, and read by refreshHolder to find beans this list has
     * loaded.
     */
    protected HashMap<String, EntityArchiveBean> mCacheMap = new HashMap<>();
    /**
     * Both flags are handed to each holder when it is created, so they must be set before items
     * are bound to take effect.
     */
    protected boolean isUnPass, isDownloaded;
    /**
     * The two view types here are distinct from each other; the base class supplies its own type
     * for the plain layout.
     */
    private static final int TYPE_ARCHIVE = 628993;
    private static final int TYPE_ARCHIVE_IMAGE = 628994;

    public DlgBaseArchiveList(Context context) {
        super(context);
    }

    public void setUnPass(boolean unPass) {
        isUnPass = unPass;
    }

    /**
     * The category argument is not used; any call simply reloads the data.
     */
    public void setCategory(EntityCategoryBean category) {
        loadData();
    }

    @Override
    protected int getItemViewType(int position) {
        // Lists of content that has not passed always use the base type, whatever the configured
        // style.
        if (isUnPass) {
            return super.getItemViewType(position);
        }
        // Only a configured style equal to 2 switches to the image layout; any other value falls
        // through to the base type.
        if (ConfigHelper.getIns().getArchiveListStyle(mContext) == 2) {
            return TYPE_ARCHIVE_IMAGE;
        }
        return super.getItemViewType(position);
    }

    @Override
    protected View getItemLayout(Context context, int viewType) {
        // The image type gets the image layout; every other type, including the base one, gets
        // DlgArchiveItemLayout.
        if (viewType == TYPE_ARCHIVE_IMAGE) {
            return new DlgArchiveItemImageLayout(context);
        }
        return new DlgArchiveItemLayout(context);
    }

    @Override
    protected void onRequestFirst(List<EntityArchiveBean> beanList) {
        // The base class handles the page first, then each bean is cached by id; a repeated id
        // overwrites the earlier bean.
        super.onRequestFirst(beanList);
        for (EntityArchiveBean itemBean : beanList) {
            mCacheMap.put(itemBean.id, itemBean);
        }
    }

    @Override
    protected void onRequestNext(List<EntityArchiveBean> beanList) {
        super.onRequestNext(beanList);
        for (EntityArchiveBean itemBean : beanList) {
            mCacheMap.put(itemBean.id, itemBean);
        }
    }

    @Override
    protected BaseNewHolder getItemBaseHolder(View layout, int viewType) {
        if (viewType == TYPE_ARCHIVE_IMAGE) {
            // Holder types mirror the layout types above; each holder gets the current flags and
            // this list as its action listener.
            return new ArchiveImageItemHolder(layout).setUnPass(isUnPass).setDownloaded(isDownloaded).setOnVSArchiveActionListener(this);
        }
        return new ArchiveItemHolder(layout).setUnPass(isUnPass).setDownloaded(isDownloaded).setOnVSArchiveActionListener(this);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and removing on detach means callbacks reach this list only while
        // it is on screen.
        ArchiveDownHelper.getIns().addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ArchiveDownHelper.getIns().removeListener(this);
    }

    /**
     * This and the fifteen callbacks after it all do the same thing: redraw the row for the given
     * bean.
     */
    @Override
    public void onArchiveDownIde(EntityArchiveBean dataBean) {
        refreshHolder(dataBean);
    }

    @Override
    public void onArchiveDownWait(EntityArchiveBean dataBean) {
        refreshHolder(dataBean);
    }

    @Override
    public void onArchiveDownStart(EntityArchiveBean dataBean) {
        refreshHolder(dataBean);
    }

    @Override
    public void onArchiveDownProgress(EntityArchiveBean dataBean) {
        refreshHolder(dataBean);
    }

    @Override
    public void onArchiveDownPause(EntityArchiveBean dataBean) {
        refreshHolder(dataBean);
    }

    @Override
    public void onArchiveDownFail(EntityArchiveBean dataBean) {
        refreshHolder(dataBean);
    }

    @Override
    public void onArchiveDownCancel(EntityArchiveBean dataBean) {
        refreshHolder(dataBean);
    }

    @Override
    public void onArchiveDownSuccess(EntityArchiveBean dataBean) {
        refreshHolder(dataBean);
    }

    @Override
    public void onArchiveFileDelStart(EntityArchiveBean dataBean) {
        refreshHolder(dataBean);
    }

    @Override
    public void onArchiveFileDelProgress(EntityArchiveBean dataBean) {
        refreshHolder(dataBean);
    }

    @Override
    public void onArchiveFileDelFail(EntityArchiveBean dataBean) {
        refreshHolder(dataBean);
    }

    @Override
    public void onArchiveFileDelSuc(EntityArchiveBean dataBean) {
        refreshHolder(dataBean);
    }

    @Override
    public void onArchiveUnZipProgress(EntityArchiveBean dataBean) {
        refreshHolder(dataBean);
    }

    @Override
    public void onArchiveUnZipSuc(EntityArchiveBean dataBean) {
        refreshHolder(dataBean);
    }

    @Override
    public void onArchiveUnZipFail(EntityArchiveBean dataBean) {
        refreshHolder(dataBean);
    }

    @Override
    public void onArchiveUnZipDelSuc(EntityArchiveBean dataBean) {
        refreshHolder(dataBean);
    }

    /**
     * For example, a progress event for id "a7" that was never loaded stops at the cache check. A
     * loaded "a7" gets its btnStatus copied, then its holder redrawn if one is mapped.
     */
    protected void refreshHolder(EntityArchiveBean itemBean) {
        // Posting moves the cache update and redraw onto the UI thread, since the helper's
        // callbacks are not tied to it.
        post(new Runnable() {
            @Override
            public void run() {
                LoggerUtils.i(TAG, "refreshHolder", itemBean);
                EntityArchiveBean cacheBean = mCacheMap.get(itemBean.id);
                LoggerUtils.i(TAG, "refreshHolder", "cacheBean", cacheBean);
                // Beans that this list has not loaded are ignored.
                if (cacheBean == null) {
                    return;
                }
                // The cache is updated before the holder check, so the new status is kept even
                // when no holder is mapped for this id.
                cacheBean.btnStatus = itemBean.btnStatus;
                BaseNewHolder holder = mHolderMap.get(itemBean.id);
                LoggerUtils.i(TAG, "refreshHolder", "holder", holder);
                if (holder == null) {
                    return;
                }

                holder.refreshView();
            }
        });
    }
}
