/*
 * Asks whether the current user has rejected content for a given tool and reads the answer as a
 * Boolean. The user id is set at construction, and the tool id comes from the chainable setToolId.
 */
package com.norvarix.plugin.core.network.request;

import com.norvarix.plugin.core.network.base.ProtocolRequest;
import com.norvarix.plugin.helper.user.AuthorizedHelper;

/**
 * desc   : 检测是否不通过的资讯
 */

public class ProtocolCheckContentUnPass extends ProtocolRequest<Boolean> {

	@Override
	protected String getActionName() {
		return "v3.toolContentUserOfflineTips.queryByToolIdWithUserId";
	}

	/**
	 * The constructor sets only the user id, so this setter is the only source of the tool id.
	 */
	public ProtocolCheckContentUnPass setToolId(String toolId) {
		mRequestBean.toolId = toolId;
		return this;
	}

	public ProtocolCheckContentUnPass() {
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
