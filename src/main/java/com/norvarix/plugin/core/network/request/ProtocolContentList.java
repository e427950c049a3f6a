/*
 * Pages through content items, ten per page, with EntityArchiveBean results. The tool id is not
 * filled in automatically and comes only from setToolId. The filter setters write into the shared
 * request bean, and several of them write only when their argument passes a check, so a skipped
 * call and a rejected value both leave the field as it was. Ordering uses string codes and status
 * uses int codes, which setPublishStatus turns into text.
 */
package com.norvarix.plugin.core.network.request;

import android.text.TextUtils;

import com.norvarix.plugin.bean.archive.EntityArchiveBean;
import com.norvarix.plugin.core.network.base.ProtocolPage;

/**
 * desc   : 资讯列表
 */
public class ProtocolContentList extends ProtocolPage<EntityArchiveBean> {

    // 按热度
    public static final String ORDER_HOT = "hot";
    // 按最新通过审核
    public static final String ORDER_NEW = "2";
    // 按最新添加时间
    public static final String ORDER_AUDIT = "3";
    // 置顶
    public static final String ORDER_TOP = "4";

    // 上架
    public static final int STATUS_PUBLISHED = 1;
    // 未通过
    public static final int STATUS_REJECTED = 2;
    public static final int STATUS_FAIL = 44;
    // 审核中
    public static final int STATUS_UNPUBLISHED = 3;
    // 草稿
    public static final int STATUS_DRAFT = 0;

    @Override
    protected String getActionName() {
        return "v4.content.list4commonTool";
    }

    public ProtocolContentList() {
        setPageSize(10);
    }

    public void setToolId(String toolId) {
        mRequestBean.toolId = toolId;
    }

    public void setKeyword(String keyword) {
        // A null or empty keyword becomes an empty string, never null.
        if (!TextUtils.isEmpty(keyword)) {
            mRequestBean.keyword = keyword;
        } else {
            mRequestBean.keyword = "";
        }
    }

    public void setUserId(String userId) {
        mRequestBean.userId = userId;
    }

    public void setCreatorId(String userId) {
        mRequestBean.creatorId = userId;
    }

    public void setOrdering(String order) {
        mRequestBean.ordering = order;
    }

    public void sortBy(String sort) {
        mRequestBean.sortBy = sort;
    }

    public void setTopFlag(int flag) {
        // Only positive flags are sent; 0 keeps any earlier value.
        if (flag > 0) {
            mRequestBean.topFlag = String.valueOf(flag);
        }
    }

    // 推荐状态，仅在为 1（推荐）时传递
    public void setRecommendStatus(int flag) {
        // Any value other than 1, including 0, leaves the field untouched.
        if (flag == 1) {
            mRequestBean.recommendStatus = String.valueOf(flag);
        }
    }

    public void setPublishStatus(int status) {
        // Status is sent without any check, so STATUS_DRAFT (0) goes out as "0".
        mRequestBean.publishStatus = String.valueOf(status);
    }

    public void setCategoryId(int categoryId) {
        // Writes categoryIdContent, not categoryId. Ids of 0 or below are dropped, and 7, for
        // example, becomes "7".
        if (categoryId > 0) {
            mRequestBean.categoryIdContent = String.valueOf(categoryId);
        }
    }

    @Override
    protected boolean needRequestNetAfterUseCache() {
        return false;
    }

    @Override
    protected boolean checkUserCache() {
        return false;
    }
}
