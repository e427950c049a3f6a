/*
 * Displays a pageable list of archive entries and keeps each visible row in step with archive
 * download, delete and unzip events. Each loaded page is indexed by id in mCacheMap as it arrives.
 * Attaching to a window registers the view with the ArchiveDownHelper singleton, and detaching
 * unregisters it. Each event callback goes through refreshHolder, which posts to the UI thread,
 * copies the new button status onto the cached bean and redraws the row's holder if one is bound.
 * Events for ids not loaded in this list are dropped.
 */
package com.norvarix.plugin.core.widget.dlg.list;

import android.content.Context;
import android.view.View;

import com.norvarix.plugin.bean.archive.EntityArchiveBean;
import com.norvarix.plugin.bean.resp.CategoryItemBean;
import com.norvarix.plugin.bean.resp.GameModuleItemBean;
import com.norvarix.plugin.core.listener.OnArchiveDownListener;
import com.norvarix.plugin.core.model.base.IRecyclePagerModel;
import com.norvarix.plugin.core.widget.dlg.layout.archive.DlgArchiveItemLayout;
import com.norvarix.plugin.core.widget.recycler.BaseNewHolder;
import com.norvarix.plugin.feature.adapter.archive.ArchiveItemHolder;
import com.norvarix.plugin.feature.presenter.base.RecyclePagerPresenter;
import com.norvarix.plugin.helper.archive.ArchiveDownHelper;
import com.norvarix.plugin.interfaces.archive.OnArchiveDownUseListener;
import com.norvarix.plugin.utils.LoggerUtils;

import java.util.HashMap;
import java.util.List;

public abstract class DlgBaseModuleList<Presenter extends RecyclePagerPresenter> extends DlgModuleListLayout<Presenter,EntityArchiveBean>
        implements IRecyclePagerModel<EntityArchiveBean>, OnArchiveDownListener, OnArchiveDownUseListener {
    private static final String TAG = DlgBaseModuleList.class.getSimpleName();

    /**
     * Maps id to bean for every row loaded from the first and following pages. It is never cleared
     * here, so ids from earlier loads stay mapped, and a repeated id keeps the bean that was
     * loaded last.
     */
    protected HashMap<String, EntityArchiveBean> mCacheMap = new HashMap<>();

    /**
     * Handed to every ArchiveItemHolder this class creates. This class never assigns it, so it
     * stays false unless a subclass sets it.
     */
    protected boolean isDownloaded;




    public DlgBaseModuleList(Context context) {
        super(context);
    }

    /**
     * Reloads the list through loadData(); the passed category is not read in this method.
     */
    public void setCategory(CategoryItemBean itemBean) {
        loadData();
    }

    @Override
    protected View getItemLayout(Context context, int type) {
        return new DlgArchiveItemLayout(context);
    }

    @Override
    protected void onRequestFirst(List<EntityArchiveBean> beanList) {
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
    protected BaseNewHolder getItemBaseHolder(View itemView, int type) {
        // Each holder is told the list's downloaded mode when it is created; holders made before
        // isDownloaded changes keep the old value.
        return new ArchiveItemHolder(itemView).setDownloaded(isDownloaded);
    }



    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration here and removal in onDetachedFromWindow must stay paired, so that
        // callbacks only reach this view while it is attached.
        ArchiveDownHelper.getIns().addListener(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        ArchiveDownHelper.getIns().removeListener(this);
    }

    @Override
    public void onArchiveDownIde(EntityArchiveBean itemBean) {
        refreshHolder(itemBean);
    }

    @Override
    public void onArchiveDownWait(EntityArchiveBean itemBean) {
        refreshHolder(itemBean);
    }

    @Override
    public void onArchiveDownStart(EntityArchiveBean itemBean) {
        refreshHolder(itemBean);
    }

    @Override
    public void onArchiveDownProgress(EntityArchiveBean itemBean) {
        refreshHolder(itemBean);
    }

    @Override
    public void onArchiveDownPause(EntityArchiveBean itemBean) {
        refreshHolder(itemBean);
    }

    @Override
    public void onArchiveDownFail(EntityArchiveBean itemBean) {
        refreshHolder(itemBean);
    }

    @Override
    public void onArchiveDownCancel(EntityArchiveBean itemBean) {
        refreshHolder(itemBean);
    }

    @Override
    public void onArchiveDownSuccess(EntityArchiveBean itemBean) {
        refreshHolder(itemBean);
    }

    @Override
    public void onArchiveFileDelStart(EntityArchiveBean itemBean) {
        refreshHolder(itemBean);
    }

    @Override
    public void onArchiveFileDelProgress(EntityArchiveBean itemBean) {
        refreshHolder(itemBean);
    }

    @Override
    public void onArchiveFileDelFail(EntityArchiveBean itemBean) {
        refreshHolder(itemBean);
    }

    @Override
    public void onArchiveFileDelSuc(EntityArchiveBean itemBean) {
        refreshHolder(itemBean);
    }

    @Override
    public void onArchiveUnZipProgress(EntityArchiveBean itemBean) {
        refreshHolder(itemBean);
    }

    @Override
    public void onArchiveUnZipSuc(EntityArchiveBean itemBean) {
        refreshHolder(itemBean);
    }

    @Override
    public void onArchiveUnZipFail(EntityArchiveBean itemBean) {
        refreshHolder(itemBean);
    }

    @Override
    public void onArchiveUnZipDelSuc(EntityArchiveBean itemBean) {
        refreshHolder(itemBean);
    }


    /**
     * Runs inside post() so that the cache and holder lookups and refreshView happen on the view's
     * UI thread. It is safe to call from the helper's callback thread. If the id was never loaded
     * into mCacheMap, it returns without doing anything. Otherwise only btnStatus is copied from
     * the event bean onto the cached bean. Then the holder that mHolderMap keeps for that id, if
     * any, redraws from the data it already holds.
     */
    protected void refreshHolder(GameModuleItemBean itemBean) {
        post(new Runnable() {
            @Override
            public void run() {
                LoggerUtils.i(TAG, "refreshHolder", itemBean);
                EntityArchiveBean cacheBean = mCacheMap.get(itemBean.id);
                LoggerUtils.i(TAG, "refreshHolder", "cacheBean", cacheBean);
                if (cacheBean == null) {
                    return;
                }
                cacheBean.btnStatus = itemBean.btnStatus;

                BaseNewHolder holder = mHolderMap.get(itemBean.id);
                LoggerUtils.i(TAG, "refreshHolder", "holder", holder);
                if (holder != null) {
                    holder.refreshView();
                }
            }
        });
    }


}
