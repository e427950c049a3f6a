/*
 * Callback a drag helper uses so its owner reapplies the stored position.
 */
package com.norvarix.plugin.feature.floating.listener;

/**
 * 描述：布局移动位置更新
 */
public interface OnFwLocationListener {
    void updateLayoutParams();
}
