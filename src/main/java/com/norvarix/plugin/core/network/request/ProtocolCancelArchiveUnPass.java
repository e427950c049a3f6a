/*
 * Clears the current user's rejected-archive notice for this tool. The user id and tool id are
 * read from their singletons when the object is built.
 */
package com.norvarix.plugin.core.network.request;

import com.norvarix.plugin.core.network.base.ProtocolRequest;
import com.norvarix.plugin.helper.config.ConfigHelper;
import com.norvarix.plugin.helper.user.AuthorizedHelper;

/**
 * desc   : 取消审核不通过
 */

public class ProtocolCancelArchiveUnPass extends ProtocolRequest<Boolean> {

	@Override
	protected String getActionName() {
		return "v3.toolUserOfflineTips.cancelTips";
	}

	/**
	 * The ids are read once here, so a request built before the user or the tool changes carries
	 * the old values.
	 */
	public ProtocolCancelArchiveUnPass() {
		mRequestBean.userId = AuthorizedHelper.getIns().getUserId();
		mRequestBean.toolId = ConfigHelper.getIns().getToolId();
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
