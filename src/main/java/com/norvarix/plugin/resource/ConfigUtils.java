/*
 * Reads choose_photo.json through ResourceHelper and parses it with JSONUtils into MenuItemBean
 * objects; nothing is cached, so each call reparses.
 */
package com.norvarix.plugin.resource;

import com.norvarix.plugin.bean.menu.MenuItemBean;
import com.norvarix.plugin.helper.ResourceHelper;
import com.norvarix.plugin.utils.JSONUtils;

import java.util.List;

/***
 * 从本地获取数据
 *
 */

public class ConfigUtils {

    public static List<MenuItemBean> getMenuItemBeanList() {
        String item = ResourceHelper.getIns().getConfig("choose_photo.json");
        List<MenuItemBean> list = JSONUtils.getIns().parseArray(item, MenuItemBean.class);
        return list;
    }
}
