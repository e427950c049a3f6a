/*
 * Fetches the detail of one archive as an EntityArchiveBean, keyed by the id passed to
 * setArchiveId.
 */
package com.norvarix.plugin.core.network.request;

import com.norvarix.plugin.bean.archive.EntityArchiveBean;
import com.norvarix.plugin.core.network.base.ProtocolRequest;

/**
 * desc   : 作品详情
 */
public class ProtocolArchiveDetail extends ProtocolRequest<EntityArchiveBean> {

	@Override
	protected String getActionName() {
		return "v4.archiveShare.detail4commonTool";
	}

	public void setArchiveId(String archiveId) {
		mRequestBean.id = archiveId;
	}

	/**
	 * This hook and checkUserCache both answer false to the cache questions the base class asks.
	 */
	@Override
	protected boolean needRequestNetAfterUseCache() {
		return false;
	}

	@Override
	protected boolean checkUserCache() {
		return false;
	}
}
