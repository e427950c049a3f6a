package com.norvarix.plugin.bean.menu;

/**
 * A toolbar menu item, parsed from the "choose_photo.json" config. An item with an icon shows
 * that image, otherwise its name as text.
 */
public class MenuItemBean {
    /**
     * Name of a plugin drawable, as taken by resource.BitmapUtils.getDrawable.
     */
    public String icon;
    public String name;
}
