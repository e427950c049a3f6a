/*
 * Builds one clickable row of a floating menu: a placeholder icon followed by a single-line white
 * label, over a touch ripple. A row can only be created through the static attach method, which
 * builds it, sets its click listener and appends it to the parent at full width. The view keeps a
 * reference to its label so that setText can change the text after the row is on screen.
 */
package com.norvarix.plugin.feature.floating.widget.main_menu;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.RippleDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarix.plugin.bean.menu.MainItemBean;
import com.norvarix.plugin.resource.BitmapUtils;
import com.norvarix.plugin.resource.ColorStateListImpl;
import com.norvarix.plugin.resource.Colors;
import com.norvarix.plugin.resource.PaddingUtils;

public class FwMainMenuItemLayout extends LinearLayout {
    /**
     * Kept after construction so that setText can update the label without searching the view
     * tree.
     */
    private TextView mTextView;

    private FwMainMenuItemLayout(Context context, MainItemBean data, String title) {
        super(context);
        ImageView icon = new ImageView(context);
        icon.setMinimumWidth(PaddingUtils.PADDING_20);
        icon.setMinimumHeight(PaddingUtils.PADDING_20);
        // CENTER draws the box drawable unscaled in the middle of an area at least PADDING_20 on
        // each side.
        icon.setScaleType(ImageView.ScaleType.CENTER);
        icon.setImageDrawable(BitmapUtils.getIns().getBox());

        addView(icon);

        TextView name = new TextView(context);
        name.setTextSize(10);
        name.setText(title);
        name.setSingleLine();
        name.setTextColor(Color.WHITE);
        name.setPadding(PaddingUtils.PADDING_4, 0, PaddingUtils.PADDING_7, 0);
        mTextView = name;
        // Full width, wrapped height: the label takes the remaining row width.
        addView(mTextView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Combining both gravities centres the icon and label vertically within the row's minimum
        // height of PADDING_29.
        setGravity(Gravity.CENTER_VERTICAL | Gravity.CENTER_HORIZONTAL);
        setMinimumHeight(PaddingUtils.PADDING_29);
        setPadding(PaddingUtils.PADDING_2, 0, 0, 0);
        // The ripple content is a fully transparent ColorDrawable, so the row has no fill at rest
        // and only shows the COLORS_RIPPLE colour when touched.
        setBackgroundDrawable(new RippleDrawable(new ColorStateList(ColorStateListImpl.STATES_NORMAL, Colors.COLORS_RIPPLE), new ColorDrawable(0), null));
    }

    public void setText(String text) {
        mTextView.setText(text);
    }

    /**
     * The parent's own context is used so the row matches the window it is added to.
     */
    public static void attachFwMainMenuItemLayout(ViewGroup parent, MainItemBean data, String name, View.OnClickListener clickListener) {
        FwMainMenuItemLayout fwMainMenuItemLayout = new FwMainMenuItemLayout(parent.getContext(), data, name);
        fwMainMenuItemLayout.setOnClickListener(clickListener);

        // LinearLayout.LayoutParams assumes the parent lays out its children like a LinearLayout;
        // MATCH_PARENT makes each row span the parent's width.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        parent.addView(fwMainMenuItemLayout, layoutParams);
    }
}
