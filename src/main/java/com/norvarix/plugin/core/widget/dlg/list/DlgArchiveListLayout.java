/*
 * Lists archive entries through a GameModuleListPresenter, forwarding order, keyword, status,
 * ownership and category to the presenter. A category change reloads through the base class,
 * except in search mode with no keyword, where the empty state is shown instead. The empty-state
 * text then depends on the search flag and keyword. Download and use callbacks keyed by primary
 * key refresh the row holder recorded in setHolder, on the UI thread.
 */
package com.norvarix.plugin.core.widget.dlg.list;

import android.content.Context;
import android.text.TextUtils;

import androidx.recyclerview.widget.RecyclerView;

import com.norvarix.plugin.bean.archive.EntityArchiveBean;
import com.norvarix.plugin.bean.archive.EntityCategoryBean;
import com.norvarix.plugin.core.model.main.GameModuleListModel;
import com.norvarix.plugin.core.widget.recycler.itemDecoration.BaseItemDecorationAdapter;
import com.norvarix.plugin.feature.adapter.archive.ArchiveItemHolder;
import com.norvarix.plugin.feature.presenter.main.GameModuleListPresenter;
import com.norvarix.plugin.resource.StringUtils;

public class DlgArchiveListLayout extends DlgBaseArchiveList<GameModuleListPresenter> implements GameModuleListModel {

    private boolean isSearch;
    private String mKeyword;

    public DlgArchiveListLayout(Context context) {
        super(context);
        setDividerHeight(4);
    }

    public void setOrder(String order) {
        mIPresenterImp.setOrder(order);
    }

    /**
     * The flag affects both setCategory and getNoneText, so it should be set before either is
     * called.
     */
    public void setSearch(boolean search) {
        isSearch = search;
    }

    public void setKeyword(String keyword) {
        // The keyword is kept locally as well, because the empty-search check needs it without
        // asking the presenter.
        mKeyword = keyword;
        mIPresenterImp.setKeyword(keyword);
    }

    public void setStatus(String status) {
        mIPresenterImp.setStatus(status);
    }

    public void setIsMine(boolean hasUser) {
        mIPresenterImp.setIsMine(hasUser);
    }

    @Override
    public void setCategory(EntityCategoryBean cate) {
        // The presenter gets the category in both branches, so a later search with a keyword still
        // applies it.
        mIPresenterImp.setCategory(cate);
        // For example, with search on and keyword "" no request is made and the hint shows; with
        // keyword "abc" the base reloads the data.
        if (isSearch && TextUtils.isEmpty(mKeyword)) {
            showNone();
        } else {
            super.setCategory(cate);
        }
    }

    @Override
    protected GameModuleListPresenter buildIPresenter() {
        return new GameModuleListPresenter();
    }

    @Override
    protected CharSequence getNoneText() {
        // With search on, an empty keyword shows the search hint and a non-empty one shows the
        // no-results text; outside search the base text is used.
        if (isSearch) {
            if (TextUtils.isEmpty(mKeyword)) {
                return StringUtils.getIns().getLanguageBean().searchHint;
            } else {
                return StringUtils.getIns().getLanguageBean().searchResultNone;
            }
        }
        return super.getNoneText();
    }

    @Override
    protected BaseItemDecorationAdapter getItemDecorationAdapter() {
        return new DlgBaseListLayout.EmptyItemDecorationAdapter();
    }

    @Override
    public void onReload() {

    }

    @Override
    public boolean isShowRw() {
        return false;
    }

    @Override
    public void setHolder(EntityArchiveBean dataBean, ArchiveItemHolder holder) {
        // Holders are keyed by primary key; a later holder for the same key replaces the earlier
        // one.
        mHolderMap.put(dataBean.getPrimaryKey(), holder);
    }

    @Override
    public void gotoUpload(Context context) {

    }

    @Override
    public void gotoDownload(Context context, EntityArchiveBean data) {
        mIPresenterImp.gotoDownload(data);
    }

    @Override
    public void gotoUse(Context context, EntityArchiveBean data) {
        mIPresenterImp.gotoUse(data);
    }

    @Override
    public void gotoDelete(Context context, EntityArchiveBean data) {
        mIPresenterImp.gotoDelete(data);
    }

    @Override
    public boolean isDataEmpty() {
        // Emptiness comes from the bean cache that the base class fills from loaded pages, not
        // from the adapter.
        return mCacheMap.isEmpty();
    }

    @Override
    public void onArchiveDownProgress(String primaryKey, long downloadSize, long contentLength) {
        // The sizes are ignored; progress just redraws the row, the same as success.
        onArchiveDownSuccess(primaryKey);
    }

    @Override
    public void onArchiveDownSuccess(String primaryKey) {
        // The lookup and redraw are posted so they run on the view's UI thread whatever thread
        // sent the callback.
        post(() -> {
            ArchiveItemHolder baseHolder = (ArchiveItemHolder) mHolderMap.get(primaryKey);
            if (baseHolder == null) {
                return;
            }

            // A holder that no longer reports this key is left alone, so another item's row is not
            // redrawn.
            if (!baseHolder.contains(primaryKey)) {
                return;
            }

            baseHolder.refreshView();
        });
    }

    @Override
    public void onArchiveUseProgress(String primaryKey) {
        // Use progress and use success take the same redraw path as download success.
        onArchiveDownSuccess(primaryKey);
    }

    @Override
    public void onArchiveUseSuccess(String primaryKey) {
        onArchiveDownSuccess(primaryKey);
    }

    @Override
    public boolean shouldHideDivider(int position, RecyclerView parent) {
        return false;
    }
}
