/*
 * A vertical, centered tile with a rounded background that shows the add icon at 16 dp above a
 * small caller-supplied caption, sized to at least 65 dp square. Shortly after construction it
 * also forces its layout params to exactly 65 dp square.
 */
package com.norvarix.plugin.core.widget.image;

import android.content.Context;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarix.plugin.resource.BackgroundGradientDrawable;
import com.norvarix.plugin.resource.BitmapUtils;
import com.norvarix.plugin.resource.PaddingUtils;
import com.norvarix.plugin.utils.DisplayUtils;

public class ChooseFileView extends LinearLayout {

    public ChooseFileView(Context context, String text) {
        super(context);
        init(text);
        // The 100 ms delay lets the view be added to a parent first, so layout params exist. The
        // AbsListView cast fits list or grid parents, and a failed cast falls back to LinearLayout
        // params.
        postDelayed(() -> {
            try {
                AbsListView.LayoutParams params = (AbsListView.LayoutParams) getLayoutParams();
                params.width = params.height = DisplayUtils.getIns().dip2px(65);
                setLayoutParams(params);
            } catch (Exception e) {
                e.printStackTrace();
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) getLayoutParams();
                params.width = params.height = DisplayUtils.getIns().dip2px(65);
                setLayoutParams(params);
            }
        }, 100);
    }

    private void init(String text) {
        setOrientation(LinearLayout.VERTICAL);
        setGravity(Gravity.CENTER);
        setMinimumHeight(DisplayUtils.getIns().dip2px(65));
        setMinimumWidth(DisplayUtils.getIns().dip2px(65));
        setPadding(PaddingUtils.PADDING_10, PaddingUtils.PADDING_14, PaddingUtils.PADDING_10, PaddingUtils.PADDING_14);
        setBackground(BackgroundGradientDrawable.buildTagBackground(8, -1118482));
        ImageView iconFile = new ImageView(getContext());
        iconFile.setBackground(BitmapUtils.getIns().getIconAddBig());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DisplayUtils.getIns().dip2px(16), DisplayUtils.getIns().dip2px(16));
        layoutParams.bottomMargin = PaddingUtils.PADDING_5;
        addView(iconFile, layoutParams);
        TextView tvMsg = new TextView(getContext());
        // With no unit given, the size 11 is in scaled pixels, so it follows the user's font
        // scale.
        tvMsg.setTextSize(11);
        tvMsg.setText(text);
        tvMsg.setGravity(Gravity.CENTER);
        tvMsg.setTextColor(-3750202);
        addView(tvMsg);
    }

}
