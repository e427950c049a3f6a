/*
 * A back icon image view created only through addBackIconView, which builds it with the dialog
 * back icon, pads it and appends it to the given title layout at its wrapped size, returning the
 * attached view.
 */
package com.norvarix.plugin.core.widget.icon;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.norvarix.plugin.resource.BitmapUtils;

public class BackIconView extends RatioColorFilterImageView {

    private BackIconView(Context context) {
        super(context);
        this.setImageDrawable(BitmapUtils.getIns().getIconDlgBack());
    }

    public static BackIconView addBackIconView(Context context, ViewGroup titleLayout) {
        BackIconView backBtn = new BackIconView(context);
        backBtn.setPadding(0, 10, 10, 0);
        // Padding above is in pixels.
        titleLayout.addView(backBtn, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return backBtn;
    }
}
