/*
 * Requests the default tool configuration as a ConfigBean, keyed by the plugin id that
 * VSEnvironmentHelper reports when the request is built.
 */
package com.norvarix.plugin.core.network.request;

import com.norvarix.plugin.bean.config.ConfigBean;
import com.norvarix.plugin.core.network.base.ProtocolRequest;
import com.norvarix.plugin.helper.config.VSEnvironmentHelper;

/**
 * desc   : 工具配置信息
 */

public class ProtocolConfig extends ProtocolRequest<ConfigBean> {

	public ProtocolConfig() {
		mRequestBean.id = VSEnvironmentHelper.getIns().getPluginId();
	}

	@Override
	protected String getActionName() {
		return "v3.toolDefaultConfig.queryById";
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
