/*
 * Image view whose setTag and getTag keep the tag in a private field instead of the View's own tag
 * storage, so getTag returns whatever object was last passed in.
 */
package com.norvarix.plugin.feature.fragment.community.layout;

import android.content.Context;

import com.norvarix.plugin.core.widget.icon.RatioColorFilterImageView;

/**
 * @Description: 类描述:图片
 */
public class PhotoImageView extends RatioColorFilterImageView {
    private Object mTagData;
    public PhotoImageView(Context context) {
        super(context);
    }

    @Override
    public void setTag(Object pObject) {
        mTagData = pObject;
    }

    @Override
    public Object getTag() {
        return mTagData;
    }
}
