/*
 * Fetches the content categories of a tool in one page of up to 50 EntityCategoryBean items.
 * Unlike the archive category list, the tool id comes from setTooId instead of ConfigHelper.
 */
package com.norvarix.plugin.core.network.request;

import com.norvarix.plugin.bean.archive.EntityCategoryBean;
import com.norvarix.plugin.core.network.base.ProtocolPage;

/**
 * desc   : 资讯 分类列表
 */

public class ProtocolContentCategoryList extends ProtocolPage<EntityCategoryBean> {

	public ProtocolContentCategoryList() {

		// 这里一次请求全部分类请求
		setPage(1);
		setPageSize(50);

	}

	public void setTooId(String tooId) {
		mRequestBean.toolId = tooId;
	}

	@Override
	protected String getActionName() {
		return "v3.toolContentCategory.listCategory4content";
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
