/*
 * Image view that keeps its tag in a private field; getTag and setTag override View's, bypassing
 * the built-in tag storage.
 */
package app.photo.picker.view;

import app.ui.image.RefreshImageView;

import android.content.Context;

/**
 * <p>
 * 标签保存在自有字段中，不使用 View 默认的标签存储
 */
public class TaggedImageView extends RefreshImageView {

    private Object tag;

    public TaggedImageView(Context context) {
        super(context);
    }

    @Override
    public Object getTag() {
        return tag;
    }

    @Override
    public void setTag(Object tag) {
        this.tag = tag;
    }

}
