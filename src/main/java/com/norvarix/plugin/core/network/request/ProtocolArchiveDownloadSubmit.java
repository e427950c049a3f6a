/*
 * Reports an archive download to the server with the archive id and the user id, and reads the
 * reply as a plain String.
 */
package com.norvarix.plugin.core.network.request;

import com.norvarix.plugin.core.network.base.ProtocolRequest;

public class ProtocolArchiveDownloadSubmit extends ProtocolRequest<String> {
	@Override
	protected String getActionName() {
		return "v4.archiveShare.downloadShare";
	}

	public void setId(String id) {
		mRequestBean.id = id;
	}

	public void setUserId(String userId) {
		mRequestBean.userId = userId;
	}

	/**
	 * Sets the source field to the fixed value 8; the caller passes nothing.
	 */
	public void setFromTool() {
		mRequestBean.source = 8;
	}
}
