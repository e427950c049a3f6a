package com.norvarix.plugin.bean.menu;

/**
 * Data of a floating main-menu item. FwMainMenuItemLayout takes it but reads no field.
 */
public class MainItemBean {
}
