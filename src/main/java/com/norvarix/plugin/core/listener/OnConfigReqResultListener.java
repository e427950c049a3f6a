/*
 * Receives the ConfigBean produced when a configuration request completes.
 */
package com.norvarix.plugin.core.listener;

import com.norvarix.plugin.bean.config.ConfigBean;

public interface OnConfigReqResultListener {
    void onReqConfigResult(ConfigBean configBean);
}
