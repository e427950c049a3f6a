/*
 * Pages through the shared archives of the current tool, ten per page, with EntityArchiveBean
 * items. The constructor stamps the tool id from ConfigHelper. Callers then narrow the query with
 * setters for keyword, user, ordering, status, top flag and category, and each setter writes into
 * the shared request bean. The ORDER_ and STATUS_ constants are the string values this class
 * offers for setOrdering and setStatus.
 */
package com.norvarix.plugin.core.network.request;

import android.text.TextUtils;

import com.norvarix.plugin.bean.archive.EntityArchiveBean;
import com.norvarix.plugin.core.network.base.ProtocolPage;
import com.norvarix.plugin.helper.config.ConfigHelper;

/**
 * desc   : 作品列表
 */
public class ProtocolArchiveList extends ProtocolPage<EntityArchiveBean> {

	// 按热度
	public static final String ORDER_HOT = "hot";
	// 按最新
	public static final String ORDER_NEW = "new";
	public static final String ORDER_ZAN = "new";
	// 审核中
	public static final String ORDER_AUDIT = "audit";
	// 置顶
	public static final String ORDER_TOP = "top";

	// 已通过
	public static final String STATUS_PUBLISHED = "published";
	// 不通过
	public static final String STATUS_REJECTED = "rejected";
	public static final String STATUS_FAIL = "fail";
	// 正在审核
	public static final String STATUS_UNPUBLISHED = "unpublished";
	// 草稿
	public static final String STATUS_DRAFT = "draft";

	@Override
	protected String getActionName() {
		return "v4.archiveShare.select4commonTool";
	}

	public ProtocolArchiveList() {
		setPageSize(10);
		mRequestBean.toolId = ConfigHelper.getIns().getToolId();
	}

	public void setKeyword(String keyword) {
		// A null or empty keyword is stored as an empty string rather than null, so after this
		// call the field is always set.
		if (!TextUtils.isEmpty(keyword)) {
			mRequestBean.keyword = keyword;
		} else {
			mRequestBean.keyword = "";
		}
	}

	public void setUserId(String userId) {
		mRequestBean.userId = userId;
	}

	public void setOrdering(String order) {
		mRequestBean.ordering = order;
	}

	public void setTopFlag(int flag) {
		// Zero or negative flags are ignored and leave any earlier value in place; for example, 2
		// is sent as "2".
		if (flag > 0) {
			mRequestBean.topFlag = String.valueOf(flag);
		}
	}

	public void setStatus(String status) {
		mRequestBean.status = status;
	}

	public void setCategoryId(int categoryId) {
		// Only positive ids are written, as text, so 0 leaves the category as it was.
		if (categoryId > 0) {
			mRequestBean.categoryId = String.valueOf(categoryId);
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
