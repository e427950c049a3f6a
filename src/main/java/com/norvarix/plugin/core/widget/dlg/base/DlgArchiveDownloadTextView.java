/*
 * A pill-shaped button whose background follows the selected state. setSelected triggers a redraw,
 * and each draw rebuilds the background from isSelected.
 */
package com.norvarix.plugin.core.widget.dlg.base;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;

import com.norvarix.plugin.core.widget.text.SolidTextView;
import com.norvarix.plugin.resource.BackgroundGradientDrawable;
import com.norvarix.plugin.resource.ColorStateListImpl;
import com.norvarix.plugin.utils.DisplayUtils;

public class DlgArchiveDownloadTextView extends SolidTextView {

    public DlgArchiveDownloadTextView(Context context) {
        super(context);
        setCircle(true);
        // The minimum size of 48x25dp keeps short labels at a consistent button size.
        setMinimumWidth(DisplayUtils.getIns().dip2px(48));
        setMinimumHeight(DisplayUtils.getIns().dip2px(25));
        setTextSize(12);
        // The text colour comes from a shared ColorStateList, so it can change with the view's
        // state together with the background.
        setTextColor(ColorStateListImpl.commonColorStateList);
        setGravity(Gravity.CENTER);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Forces a redraw so that onDraw rebuilds the background for the new state.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The background is derived from isSelected at draw time, so setSelected is the only way
        // to change it from outside.
        GradientDrawable drawable = BackgroundGradientDrawable.buildCommonButtonBackground(100, isSelected());
        setBackground(drawable);
    }
}
