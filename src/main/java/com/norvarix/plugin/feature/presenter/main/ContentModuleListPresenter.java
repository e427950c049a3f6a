/*
 * Requests the published-content list instead of the archive list. It reuses the category,
 * keyword, order and mine filters kept by GameModuleListPresenter and adds a tool id and a publish
 * status.
 */
package com.norvarix.plugin.feature.presenter.main;

import android.text.TextUtils;

import com.norvarix.plugin.bean.archive.EntityCategoryBean;
import com.norvarix.plugin.core.network.request.ProtocolContentList;
import com.norvarix.plugin.helper.user.AuthorizedHelper;

public class ContentModuleListPresenter extends GameModuleListPresenter {

    protected int contentStatus;
    protected String toolId;

    public void setContentStatus(int status) {
        contentStatus = status;
    }

    public void setToolId(String toolId) {
        this.toolId = toolId;
    }

    @Override
    public void setCategory(EntityCategoryBean category) {
        super.setCategory(category);
        if (category == null) return;
        // Repeats the recommend rule after super, so the category id ends up -1 and an order of
        // "new" becomes "top".
        if (category.commonCategoryId == EntityCategoryBean.CATEGORY_RECOMMEND) {
            if (mOrder != null && mOrder.equals("new")) {
                mOrder = "top";
            }
            mCategoryId = -1;
        } else if (category.commonCategoryId == EntityCategoryBean.CATEGORY_ALL) {
            mCategoryId = -1;
        }
    }

    /**
     * 请求列表
     * @param page 页码
     */
    @Override
    protected void postRequest(int page) {
        ProtocolContentList list = new ProtocolContentList();
        list.setToolId(toolId);
        list.setPublishStatus(contentStatus);
        list.setCategoryId(mCategoryId);
        list.setKeyword(mKeyword);
        if (mIsMine && AuthorizedHelper.getIns().isLogin()) {
            list.setCreatorId(AuthorizedHelper.getIns().getUserId());
        }
        // Any non-empty order sorts by "2", and only "top" also asks for recommended items. So
        // "new" gives sortBy("2") alone, while "top" also sets recommend status 1.
        if (!TextUtils.isEmpty(mOrder)) {
            if ("top".equals(mOrder)) {
                list.setRecommendStatus(1);
            }
            list.sortBy("2");
        }
        list.setPage(page);
        postRequest(list, mListListener);
    }

}
