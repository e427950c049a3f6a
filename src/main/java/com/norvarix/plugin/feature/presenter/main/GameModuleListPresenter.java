/*
 * Builds paged archive-list requests for a game from filter state that the screen sets, and starts
 * download, use and delete actions on single archives. The setters only store state, and
 * postRequest reads that state for each page, so filters set before a load apply to every page
 * after it. While alive, the presenter listens to download and use events and passes each one on
 * to the model. initData registers it and onDestroy unregisters it. A finished download started
 * here leads straight into using the archive.
 */
package com.norvarix.plugin.feature.presenter.main;

import android.text.TextUtils;

import com.norvarix.plugin.application.PluginApplication;
import com.norvarix.plugin.bean.archive.EntityArchiveBean;
import com.norvarix.plugin.bean.archive.EntityCategoryBean;
import com.norvarix.plugin.core.model.main.GameModuleListModel;
import com.norvarix.plugin.core.network.request.ProtocolArchiveList;
import com.norvarix.plugin.feature.observer.archive.ArchiveDownRefreshById;
import com.norvarix.plugin.feature.presenter.base.RecyclePagerPresenter;
import com.norvarix.plugin.helper.archive.ArchiveActionEnum;
import com.norvarix.plugin.helper.archive.ArchiveHelper;
import com.norvarix.plugin.helper.archive.action.down.NormalArchiveDownHelper;
import com.norvarix.plugin.helper.archive.action.use.NormalArchiveUseHelper;
import com.norvarix.plugin.helper.user.AuthorizedHelper;
import com.norvarix.plugin.interfaces.archive.OnArcListener;
import com.norvarix.plugin.interfaces.archive.OnArchiveDownUseListener;
import com.norvarix.plugin.interfaces.archive.SimpleOnArchiveActionListener;
import com.norvarix.plugin.utils.CacheUtils;

/**
 * description: 游戏一级列表
 */
public class GameModuleListPresenter extends RecyclePagerPresenter<GameModuleListModel, EntityArchiveBean>
        implements OnArchiveDownUseListener {

    private static final String TAG = GameModuleListPresenter.class.getSimpleName();

    /**
     * Empty means no ordering is sent; "top" and "new" are the values setCategory compares
     * against.
     */
    protected String mOrder = "";
    /**
     * -1 is the value used for the recommend and all categories, while a positive id narrows the
     * list to that category.
     */
    protected int mCategoryId = -1;
    protected String mStatus = "";
    protected EntityCategoryBean mCategory;
    protected String mKeyword;
    protected boolean mIsMine = false;
    /**
     * Sent as topFlag 1 or 0, and only the recommend category turns it on.
     */
    protected boolean isTopFlag = false;

    @Override
    public void initData() {
        super.initData();
        ArchiveDownRefreshById.getIns().addListener(this);
    }

    public void setIsMine(boolean isMine) {
        mIsMine = isMine;
    }

    public void setStatus(String status) {
        mStatus = status;
    }

    public void setCategory(EntityCategoryBean category) {
        // A null category is stored, but the category id, order and top flag stay as they were.
        mCategory = category;
        if (category == null) return;
        // Reset first so that switching away from recommend clears the flag.
        isTopFlag = false;
        // For example, id 7 gives mCategoryId 7 and top flag 0, while recommend gives -1 and top
        // flag 1 and turns an order of "new" into "top".
        if (category.commonCategoryId > 0) {
            mCategoryId = category.commonCategoryId;
        } else if (category.commonCategoryId == EntityCategoryBean.CATEGORY_RECOMMEND) {
            if (mOrder != null && mOrder.equals("new")) {
                mOrder = "top";
            }
            isTopFlag = true;
            mCategoryId = -1;
        } else if (category.commonCategoryId == EntityCategoryBean.CATEGORY_ALL) {
            mCategoryId = -1;
        }
    }

    public void setOrder(String order) {
        mOrder = order;
    }

    public void setKeyword(String keyword) {
        mKeyword = keyword;
    }

    /**
     * 请求列表
     *
     * @param page 页码
     */
    @Override
    protected void postRequest(int page) {
        ProtocolArchiveList list = new ProtocolArchiveList();
        list.setStatus(mStatus);
        list.setCategoryId(mCategoryId);
        list.setKeyword(mKeyword);
        // Own archives are filtered by user id only when a user is logged in; otherwise no user id
        // is sent.
        if (mIsMine && AuthorizedHelper.getIns().isLogin()) {
            list.setUserId(AuthorizedHelper.getIns().getUserId());
        }
        if (!TextUtils.isEmpty(mOrder)) {
            list.setOrdering(mOrder);
        }
        list.setTopFlag(isTopFlag ? 1 : 0);
        list.setPage(page);
        postRequest(list, mListListener);
    }

    public void gotoDownload(EntityArchiveBean bean) {
        OnArcListener actionListener = new SimpleOnArchiveActionListener() {

            @Override
            public void onDownloadSuc() {
                // Chains the download into use, so a successful download applies the archive at
                // once.
                gotoUse(bean);
            }
        };
        NormalArchiveDownHelper.getIns().gotoDownload(mContext, PluginApplication.getIns().getPackageName(), bean, ArchiveActionEnum.TYPE_DOWN, actionListener);
    }

    public void gotoUse(EntityArchiveBean bean) {
        OnArcListener actionListener = new SimpleOnArchiveActionListener() {

            @Override
            public void startGame() {
            }
        };
        NormalArchiveUseHelper.getIns().gotoUse(mContext, PluginApplication.getIns().getPackageName(), bean, ArchiveActionEnum.TYPE_USE, actionListener);
    }

    public void gotoDelete(EntityArchiveBean bean) {
        ArchiveHelper.confirmAndDeleteArchive(
                mContext,
                bean.getPrimaryKey(),
                CacheUtils.getDownloadArchivePath(bean.getPrimaryKey()).getAbsolutePath(),
                bean.packageName,
                PluginApplication.getIns().getPackageName(),
                null);
    }

    /**
     * Observer events for every archive are forwarded unchanged to the model.
     */
    @Override
    public void onArchiveDownProgress(String key, long cur, long total) {
        mIModelImp.onArchiveDownProgress(key, cur, total);
    }

    @Override
    public void onArchiveDownSuccess(String primaryKey) {
        mIModelImp.onArchiveDownSuccess(primaryKey);
    }

    @Override
    public void onArchiveUseProgress(String primaryKey) {
        mIModelImp.onArchiveUseProgress(primaryKey);
    }

    @Override
    public void onArchiveUseSuccess(String primaryKey) {
        mIModelImp.onArchiveUseSuccess(primaryKey);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ArchiveDownRefreshById.getIns().removeListener(this);
    }
}
