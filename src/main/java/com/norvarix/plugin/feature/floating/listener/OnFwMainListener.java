package com.norvarix.plugin.feature.floating.listener;

/**
 * 描述：FwMain
 */
public interface OnFwMainListener {
}
