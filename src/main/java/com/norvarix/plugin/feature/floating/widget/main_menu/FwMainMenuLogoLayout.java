/*
 * Builds the header row of the floating menu: two placeholder images side by side on a rounded,
 * translucent dark background. It is created only through the static attach method, which adds it
 * at full width with equal margins above and below.
 */
package com.norvarix.plugin.feature.floating.widget.main_menu;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norvarix.plugin.core.drawable.RoundDrawable;
import com.norvarix.plugin.resource.BitmapUtils;
import com.norvarix.plugin.resource.PaddingUtils;

public class FwMainMenuLogoLayout extends LinearLayout {

    private FwMainMenuLogoLayout(Context context) {
        super(context);
        ImageView icon = new ImageView(context);
        icon.setMinimumWidth(PaddingUtils.PADDING_20);
        icon.setMinimumHeight(PaddingUtils.PADDING_20);
        icon.setScaleType(ImageView.ScaleType.CENTER);
        icon.setImageDrawable(BitmapUtils.getIns().getBox());
        addView(icon);

        ImageView logo = new ImageView(context);
        logo.setPadding(PaddingUtils.PADDING_4, 0, PaddingUtils.PADDING_7, 0);
        logo.setImageDrawable(BitmapUtils.getIns().getBox());
        logo.setScaleType(ImageView.ScaleType.CENTER);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the second image fills the rest of the
        // row.
        addView(logo, new ViewGroup.LayoutParams(-1, -2));

        // Unlike the item rows, the content is aligned to the start edge instead of being centred
        // horizontally.
        setGravity(Gravity.CENTER_VERTICAL | Gravity.START);
        setMinimumHeight(PaddingUtils.PADDING_20);
        setPadding(PaddingUtils.PADDING_2, 0, 0, 0);

        // 0x26000000 is black with alpha 0x26 (38 of 255, about 15% opacity), drawn with corners
        // rounded by PADDING_4.
        setBackgroundDrawable(new RoundDrawable(0x26000000).setRadius(PaddingUtils.PADDING_4));
    }

    public static void attachFwMainMenuLogoLayout(ViewGroup parent) {
        FwMainMenuLogoLayout fwMainMenuLogoLayout = new FwMainMenuLogoLayout(parent.getContext());

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        // PADDING_4f5 margins above and below separate the header from the rows around it.
        layoutParams.topMargin = PaddingUtils.PADDING_4f5;
        layoutParams.bottomMargin = PaddingUtils.PADDING_4f5;

        parent.addView(fwMainMenuLogoLayout, layoutParams);
    }
}
