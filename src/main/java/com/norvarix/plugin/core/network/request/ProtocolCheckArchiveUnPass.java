/*
 * Asks whether the current user has rejected archives for this tool and reads the answer as a
 * Boolean. The user id and tool id are read from their singletons at construction.
 */
package com.norvarix.plugin.core.network.request;

import com.norvarix.plugin.core.network.base.ProtocolRequest;
import com.norvarix.plugin.helper.config.ConfigHelper;
import com.norvarix.plugin.helper.user.AuthorizedHelper;

/**
 * desc   : 检测是否不通过的作品
 */

public class ProtocolCheckArchiveUnPass extends ProtocolRequest<Boolean> {

	@Override
	protected String getActionName() {
		return "v3.toolUserOfflineTips.queryByToolIdWithUserId";
	}

	/**
	 * These are the same two ids that ProtocolCancelArchiveUnPass captures, so the check and the
	 * cancel target the same user and tool.
	 */
	public ProtocolCheckArchiveUnPass() {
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
