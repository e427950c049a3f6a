/*
 * Builds the request for the archive package configuration, which returns an
 * ArchiveConfigMainBean. Callers set the tool id and the package name on the request bean before
 * it is sent.
 */
package com.norvarix.plugin.core.network.request;

import com.norvarix.plugin.bean.archive.ArchiveConfigMainBean;
import com.norvarix.plugin.core.network.base.ProtocolRequest;
import com.norvarix.plugin.helper.config.ConfigHelper;

public class ProtocolArchiveConfig extends ProtocolRequest<ArchiveConfigMainBean> {

	@Override
	protected String getActionName() {
		return "v3.tool.PackageConfig.queryByPackageName4commonTool";
	}

	/**
	 * Takes no argument: it reads the tool id from the ConfigHelper singleton each time it is
	 * called.
	 */
	public void setToolId() {
		mRequestBean.commonToolId = ConfigHelper.getIns().getToolId();
	}

	public void setArchivePackageName(String archivePackageName) {
		mRequestBean.packageName = archivePackageName;
	}
}
