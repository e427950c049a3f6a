/*
 * A single-line option label that shows a check icon at its end only while selected, so callers
 * mark a choice by calling setSelected.
 */
package com.norvarix.plugin.core.widget.dlg.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.norvarix.plugin.core.widget.text.SolidTextView;
import com.norvarix.plugin.resource.BitmapUtils;
import com.norvarix.plugin.resource.PaddingUtils;
import com.norvarix.plugin.utils.DisplayUtils;

public class CheckTextView extends SolidTextView {
    /**
     * Field initializers run before the constructor body, so the state list below gets this icon.
     * Reassigning the field later does not change the drawable already shown.
     */
    public Drawable drawable = BitmapUtils.getIns().getIconSelect();

    public CheckTextView(Context context) {
        super(context);
        setTextColor(0xFF333333);
        setTextSize(12);
        setGravity(Gravity.START);
        setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
        int paddingV = PaddingUtils.PADDING_14;
        int paddingH = PaddingUtils.PADDING_14;
        setPadding(paddingH, paddingV, paddingH, paddingV);
        // Long labels are cut to one line, with an ellipsis at the end.
        setEllipsize(TextUtils.TruncateAt.END);
        setMaxLines(1);
        // StateListDrawable uses the first matching entry, so the empty catch-all set must stay
        // last. The check icon shows only when the view is selected.
        StateListDrawable stateDrawable = new StateListDrawable();
        stateDrawable.addState(new int[]{android.R.attr.state_selected}, drawable);
        stateDrawable.addState(new int[]{}, null);
        setCompoundDrawablesWithIntrinsicBounds(null, null, stateDrawable, null);
        // The 18dp padding separates the text from the check icon on the end side.
        setCompoundDrawablePadding(DisplayUtils.getIns().dip2px(18));
    }
}
