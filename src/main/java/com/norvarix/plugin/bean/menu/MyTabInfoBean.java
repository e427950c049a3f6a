package com.norvarix.plugin.bean.menu;

import com.norvarix.plugin.bean.config.ContentConfigBean;

/**
 * A tab of the "my" dialog.
 */
public class MyTabInfoBean {
    public String tabName;
    /**
     * 1 downloaded archives, 2 uploaded archives, 3 uploaded content of mContentConfig's module.
     */
    public int type;
    /**
     * Set for type 3 only.
     */
    public ContentConfigBean mContentConfig;
}
