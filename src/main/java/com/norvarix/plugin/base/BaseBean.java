/*
 * Base for item beans, carrying a view type that stays 0 unless set, plus a content comparison.
 */
package com.norvarix.plugin.base;

public class BaseBean {
    private int mViewType;

    public BaseBean() {}

    public BaseBean( int viewType ) {
        mViewType = viewType;
    }

    public void setViewType( int viewType ) {
        mViewType = viewType;
    }

    public int getViewType() {
        return mViewType;
    }

    public String getHolderMapKey() {
        return "";
    }

    /**
     * Delegates to equals, which compares identity unless a subclass overrides it.
     */
    public boolean areContentsTheSame( BaseBean baseBean ) {
        return this.equals( baseBean );

    }
}
