/*
 * Fetches the archive categories of the current tool in a single request and returns pages of
 * EntityCategoryBean, with the tool id taken from ConfigHelper.
 */
package com.norvarix.plugin.core.network.request;

import com.norvarix.plugin.bean.archive.EntityCategoryBean;
import com.norvarix.plugin.core.network.base.ProtocolPage;
import com.norvarix.plugin.helper.config.ConfigHelper;

/**
 * desc   : 分类列表
 */

public class ProtocolCategoryList extends ProtocolPage<EntityCategoryBean> {

	public ProtocolCategoryList() {

		//这里一次请求全部分类请求
		setPage(1);
		// With page 1 and size 50, at most 50 categories come back from this one request.
		setPageSize(50);

		//分区列表请求
		mRequestBean.toolId = ConfigHelper.getIns().getToolId();
	}

	@Override
	protected String getActionName() {
		return "v3.toolShareArchiveCategory.queryByToolId";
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
