/*
 * Receives toolbar back presses and clicks on individual menu items.
 */
package com.norvarix.plugin.core.listener;

import com.norvarix.plugin.bean.menu.MenuItemBean;

public interface OnToolbarListener {

    void onBackClick();

    void onMenuItemClick(MenuItemBean menuItemBean);
}
