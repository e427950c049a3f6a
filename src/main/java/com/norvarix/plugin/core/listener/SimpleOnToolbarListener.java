/*
 * Empty toolbar listener; subclasses override only the back or menu-click handler they need.
 */
package com.norvarix.plugin.core.listener;

import com.norvarix.plugin.bean.menu.MenuItemBean;

public class SimpleOnToolbarListener implements OnToolbarListener {
    @Override
    public void onBackClick() {

    }

    @Override
    public void onMenuItemClick(MenuItemBean menuItemBean) {

    }
}
