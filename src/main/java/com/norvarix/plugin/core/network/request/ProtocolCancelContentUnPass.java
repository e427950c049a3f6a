/*
 * Clears the current user's rejected-content notice for a tool. The user id is set at
 * construction, and the tool id comes only from setToolId.
 */
package com.norvarix.plugin.core.network.request;

import com.norvarix.plugin.core.network.base.ProtocolRequest;
import com.norvarix.plugin.helper.user.AuthorizedHelper;

/**
 * desc   : 取消审核不通过
 */

public class ProtocolCancelContentUnPass extends ProtocolRequest<Boolean> {

	@Override
	protected String getActionName() {
		return "v3.toolContentUserOfflineTips.cancelTips";
	}

	/**
	 * Returns this so the call can be chained right after the constructor.
	 */
	public ProtocolCancelContentUnPass setToolId(String toolId) {
		mRequestBean.toolId = toolId;
		return this;
	}

	public ProtocolCancelContentUnPass() {
		mRequestBean.userId = AuthorizedHelper.getIns().getUserId();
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
