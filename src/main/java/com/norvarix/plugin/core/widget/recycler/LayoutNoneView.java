/*
 * Empty placeholder View whose minimum width and minimum height are both set to zero.
 */
package com.norvarix.plugin.core.widget.recycler;

import android.content.Context;
import android.view.View;

/**
 * @Description: 占位view
 */
public class LayoutNoneView extends View {
    public LayoutNoneView(Context context) {
        super(context);
        setMinimumWidth(0);
        setMinimumHeight(0);
    }
}
