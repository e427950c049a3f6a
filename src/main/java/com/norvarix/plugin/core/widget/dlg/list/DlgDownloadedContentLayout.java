/*
 * Lists downloaded archive files from a GameDownloadedPresenter in a vertical list whose last page
 * is finished by a footer or a load-finished state. After each successful request, mCacheMap is
 * rebuilt from the full mBeans list, keyed by archive id. Use and delete taps on a row go through
 * this view to the presenter. Of the archive events, only idle refreshes a row and only
 * unzip-delete-success removes one. The other callbacks and the upload and download actions do
 * nothing.
 */
package com.norvarix.plugin.core.widget.dlg.list;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.norvarix.plugin.bean.archive.ArchiveDownloadFileBean;
import com.norvarix.plugin.bean.archive.EntityArchiveBean;
import com.norvarix.plugin.bean.resp.GameModuleItemBean;
import com.norvarix.plugin.bean.response.base.ArrayDataBean;
import com.norvarix.plugin.bean.response.base.ResponseBean;
import com.norvarix.plugin.core.listener.OnArchiveDownListener;
import com.norvarix.plugin.core.model.base.IRecyclePagerModel;
import com.norvarix.plugin.core.model.main.GameDownloadedModel;
import com.norvarix.plugin.core.widget.dlg.layout.archive.DlgArchiveItemLayout;
import com.norvarix.plugin.core.widget.recycler.BaseNewHolder;
import com.norvarix.plugin.core.widget.recycler.itemDecoration.BaseItemDecorationAdapter;
import com.norvarix.plugin.feature.adapter.archive.ArchiveItemHolder;
import com.norvarix.plugin.feature.adapter.archive.DownloadedArchiveItemHolder;
import com.norvarix.plugin.feature.presenter.main.GameDownloadedPresenter;
import com.norvarix.plugin.interfaces.archive.OnVSArchiveActionListener;
import com.norvarix.plugin.utils.LoggerUtils;

import java.util.HashMap;

public class DlgDownloadedContentLayout extends DlgModuleListLayout<GameDownloadedPresenter,ArchiveDownloadFileBean>
        implements IRecyclePagerModel<ArchiveDownloadFileBean>, GameDownloadedModel,OnArchiveDownListener, OnVSArchiveActionListener {
    private static final String TAG = DlgDownloadedContentLayout.class.getSimpleName();

    /**
     * Keyed by the nested archiveBean's id, not by the file bean's own fields. It holds only rows
     * whose bean and archiveBean are non-null.
     */
    protected HashMap<String, ArchiveDownloadFileBean> mCacheMap = new HashMap<>();

    protected boolean isDownloaded;

    public DlgDownloadedContentLayout(Context context) {
        super(context);
        // Sets a 4f divider height; getItemDecorationAdapter below returns an empty decoration
        // adapter.
        setDividerHeight(4f);

    }

    @Override
    protected GameDownloadedPresenter buildIPresenter() {
        return new GameDownloadedPresenter();
    }

    @Override
    protected View getItemLayout(Context context, int type) {
        return new DlgArchiveItemLayout(context);
    }

    @Override
    protected BaseNewHolder getItemBaseHolder(View itemView, int type) {
        // Every holder is fixed to downloaded mode and reports use and delete taps back to this
        // view.
        return new DownloadedArchiveItemHolder(itemView)
                .setDownloaded(true)
                .setOnVSArchiveActionListener(this);
    }

    @Override
    public boolean isShowRw() {
        return false;
    }

    @Override
    public void setHolder(EntityArchiveBean itemBean, ArchiveItemHolder holder) {

    }

    @Override
    public void onReload() {

    }

    @Override
    public void onRequestSuccess(ResponseBean<ArrayDataBean<ArchiveDownloadFileBean>> dataBean, boolean isMore) {
        // The parent runs first so that mBeans already holds the merged page. The cache is then
        // cleared and rebuilt from all of mBeans, which drops entries whose rows are gone.
        super.onRequestSuccess(dataBean, isMore);
        mCacheMap.clear();
        for (int i = 0; i < mBeans.size(); i++) {
            ArchiveDownloadFileBean bean = mBeans.get(i);
            if (bean != null && bean.archiveBean != null) {
                mCacheMap.put(bean.archiveBean.id, bean);
            }
        }
        // mNeedFoot also drives paging in DlgModuleListLayout.onScrolled. When it is true, the
        // footer is shown and scrolling to the end asks for the next page; otherwise the
        // load-finished state is shown.
        mNeedFoot = mIPresenterImp.hasNext();
        if (mNeedFoot) {
            addOrShowFooterView();
        } else {
            showLoadFinished();
        }
    }

    @Override
    public void onArchiveDownIde(EntityArchiveBean itemBean) {
        // Idle is the only download state that redraws a row here; the other download, delete and
        // unzip progress events are ignored.
        refreshHolder(itemBean);
    }

    @Override
    public void onArchiveDownWait(EntityArchiveBean itemBean) {

    }

    @Override
    public void onArchiveDownStart(EntityArchiveBean itemBean) {

    }

    @Override
    public void onArchiveDownProgress(EntityArchiveBean itemBean) {

    }

    @Override
    public void onArchiveDownPause(EntityArchiveBean itemBean) {

    }

    @Override
    public void onArchiveDownFail(EntityArchiveBean itemBean) {

    }

    @Override
    public void onArchiveDownCancel(EntityArchiveBean itemBean) {

    }

    @Override
    public void onArchiveDownSuccess(EntityArchiveBean itemBean) {

    }

    @Override
    public void onArchiveFileDelStart(EntityArchiveBean itemBean) {

    }

    @Override
    public void onArchiveFileDelProgress(EntityArchiveBean itemBean) {

    }

    @Override
    public void onArchiveFileDelFail(EntityArchiveBean itemBean) {

    }

    @Override
    public void onArchiveFileDelSuc(EntityArchiveBean itemBean) {

    }

    @Override
    public void onArchiveUnZipProgress(EntityArchiveBean itemBean) {

    }

    @Override
    public void onArchiveUnZipSuc(EntityArchiveBean itemBean) {

    }

    @Override
    public void onArchiveUnZipFail(EntityArchiveBean itemBean) {

    }

    @Override
    public void onArchiveUnZipDelSuc(EntityArchiveBean itemBean) {
        // Posted so that the list and adapter change on the UI thread. Nothing happens unless the
        // archive id was in the cache. The row is then found by comparing primaryKey with the
        // event bean's getPrimaryKey(), not by id. Example: if mBeans is [A, B, C] and B's
        // primaryKey matches, index 1 is removed, notifyItemRemoved(1) animates it away, and
        // showNoDataOrHide then checks for an empty list.
        post(new Runnable() {
            @Override
            public void run() {
                ArchiveDownloadFileBean cacheBean = mCacheMap.remove(itemBean.id);
                if (cacheBean != null) {
                    int index = -1;
                    for (int i = 0; i < mBeans.size(); i++) {
                        ArchiveDownloadFileBean moduleItemBean = mBeans.get(i);
                        if (moduleItemBean != null && TextUtils.equals(moduleItemBean.primaryKey, itemBean.getPrimaryKey())) {
                            index = i;
                            break;
                        }

                    }
                    if (index >= 0) {
                        mBeans.remove(index);
                        // Notifying only the removed position keeps the other rows' holders bound
                        // instead of rebinding the whole list.
                        mAdapter.notifyItemRemoved(index);
                    }
                    showNoDataOrHide();
                }
            }
        });
    }


    /**
     * Posted to the UI thread. It returns early for archive ids that are not in the cache;
     * otherwise it asks the holder bound to that id to redraw. No bean fields are copied, unlike
     * the archive list's version.
     */
    protected void refreshHolder(GameModuleItemBean itemBean) {
        post(new Runnable() {
            @Override
            public void run() {
                LoggerUtils.i(TAG, "refreshHolder", itemBean);
                ArchiveDownloadFileBean cacheBean = mCacheMap.get(itemBean.id);
                LoggerUtils.i(TAG, "refreshHolder", "cacheBean", cacheBean);
                if (cacheBean == null) {
                    return;
                }

                BaseNewHolder holder = mHolderMap.get(itemBean.id);
                LoggerUtils.i(TAG, "refreshHolder", "holder", holder);
                if (holder != null) {
                    holder.refreshView();
                }
            }
        });
    }




    @Override
    public boolean shouldHideDivider(int position, RecyclerView parent) {
        return false;
    }

    @Override
    public void gotoUpload(Context context) {

    }

    @Override
    public void gotoDownload(Context context, EntityArchiveBean entityBean) {

    }

    @Override
    public void gotoUse(Context context, EntityArchiveBean itemBean) {
        // Use and delete are delegated unchanged to the presenter, which owns the actual file
        // operations.
        mIPresenterImp.gotoUse(itemBean);
    }

    @Override
    public void gotoDelete(Context context, EntityArchiveBean itemBean) {
        mIPresenterImp.gotoDelete(itemBean);
    }

    @Override
    protected BaseItemDecorationAdapter getItemDecorationAdapter() {
        return new DlgBaseListLayout.EmptyItemDecorationAdapter();
    }



    @Override
    public boolean isDataEmpty() {
        // Always reports non-empty to the parent.
        return false;
    }
}
