/*
 * Wraps a BaseDlgLayout together with a "收起" tab that dismisses all dialogs through the shared
 * observer. In landscape the layout runs horizontally: the dialog comes first and the tab hangs
 * off its right edge near the top. In portrait it runs vertically: the tab is inserted at index 0,
 * above the dialog, and aligned to the end. Content is passed through addDlgContentView to the
 * inner layout along with getToolBarSize, which only works after the four-argument constructor has
 * built that inner layout.
 */
package com.norvarix.plugin.core.widget.dlg.base;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norvarix.plugin.core.widget.custom.CustomLinearLayout;
import com.norvarix.plugin.feature.floating.listener.OnFwMainToolManuListener;
import com.norvarix.plugin.feature.observer.OnDismissAllDialogObserver;
import com.norvarix.plugin.resource.BackgroundGradientDrawable;
import com.norvarix.plugin.resource.BitmapUtils;
import com.norvarix.plugin.resource.PaddingUtils;
import com.norvarix.plugin.utils.DisplayUtils;

public class BaseDlgCloseLayout extends CustomLinearLayout {
    private final Context mContext;
    /**
     * Only the four-argument constructor assigns this, so addDlgContentView needs that constructor
     * to have been used.
     */
    private BaseDlgLayout mDlgLayout;

    public BaseDlgCloseLayout(Context context) {
        super(context);
        mContext = context;
    }

    public BaseDlgCloseLayout(Context context,
                              boolean isLandscape,
                              String location,
                              OnFwMainToolManuListener mainToolManuListener) {
        super(context);
        mContext = context;
        setOrientation(isLandscape ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
        mDlgLayout = new BaseDlgLayout(context, isLandscape, location, mainToolManuListener);
        // In portrait, a zero height with weight 1 makes the dialog fill whatever height the tab
        // leaves. In landscape it wraps its content.
        addView(mDlgLayout, new LayoutParams(isLandscape ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT, isLandscape ? LayoutParams.WRAP_CONTENT : 0, 1));
        addCloseLayout(context, isLandscape);
    }

    public void addDlgContentView(View contentView, int width, int index) {
        mDlgLayout.addDlgContentView(contentView, width, index, getToolBarSize());
    }

    private void addCloseLayout(Context context, boolean isLandscape) {
        LinearLayout horizontalLayout = new LinearLayout(context);
        // END gravity pushes the tab to the trailing side of its row, which matters in portrait,
        // where this row spans the full width.
        horizontalLayout.setGravity(Gravity.END);
        TextView closeBtn = new TextView(context);
        closeBtn.setTextSize(10);
        closeBtn.setTextColor(0xFFffffff);
        // Clicking the tab asks the shared observer to dismiss all dialogs, not just this one.
        closeBtn.setOnClickListener(v -> OnDismissAllDialogObserver.getInst().dismissAll());
        closeBtn.setCompoundDrawablePadding(DisplayUtils.getIns().dip2px(4));
        // verticalLayoutParams places the button inside horizontalLayout, while layoutParams
        // places horizontalLayout inside this layout. Their width and height choices are mirrored
        // between the two orientations.
        LayoutParams verticalLayoutParams = new LayoutParams(isLandscape ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT, isLandscape ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT);
        LayoutParams layoutParams = new LayoutParams(isLandscape ? LayoutParams.WRAP_CONTENT : LayoutParams.MATCH_PARENT, isLandscape ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT);
        if (isLandscape) {
            closeBtn.setText("收起");
            closeBtn.setCompoundDrawablesWithIntrinsicBounds(null, BitmapUtils.getIns().getIconArrowLeft(), null, null);
            verticalLayoutParams.topMargin = PaddingUtils.PADDING_22;
            verticalLayoutParams.gravity = Gravity.TOP;
            BackgroundGradientDrawable gradientDrawable = new BackgroundGradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            float radius = DisplayUtils.getIns().dip2px(12);
            // Radii come in x,y pairs ordered top-left, top-right, bottom-right, bottom-left.
            // Rounding only the right corners makes the tab look attached to the dialog's right
            // edge.
            gradientDrawable.setCornerRadii(new float[]{0, 0, radius, radius, radius, radius, 0, 0});
            gradientDrawable.setColor(0xFFA37178);
            closeBtn.setBackground(gradientDrawable);
            int paddingV = PaddingUtils.PADDING_10;
            int paddingH = PaddingUtils.PADDING_5;
            // The landscape tab is narrow and tall (5 horizontal, 10 vertical padding), with the
            // arrow stacked above the text. The portrait tab swaps these values.
            closeBtn.setPadding(paddingH, paddingV, paddingH, paddingV);
            horizontalLayout.addView(closeBtn, verticalLayoutParams);
            addView(horizontalLayout, layoutParams);
        } else {
            closeBtn.setText("收起");
            Drawable drawable = BitmapUtils.getIns().getIconArrowDownDouble();
            closeBtn.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
            BackgroundGradientDrawable gradientDrawable = new BackgroundGradientDrawable();
            gradientDrawable.setShape(GradientDrawable.RECTANGLE);
            float radius = DisplayUtils.getIns().dip2px(12);
            // Only the top corners are rounded, so the flat bottom edge meets the dialog placed
            // below the tab.
            gradientDrawable.setCornerRadii(new float[]{radius, radius, radius, radius, 0, 0, 0, 0});
            gradientDrawable.setColor(0xFFA37178);
            closeBtn.setBackground(gradientDrawable);
            int paddingV = PaddingUtils.PADDING_5;
            int paddingH = PaddingUtils.PADDING_10;
            closeBtn.setPadding(paddingH, paddingV, paddingH, paddingV);
            horizontalLayout.addView(closeBtn, verticalLayoutParams);
            // Index 0 puts the tab above the dialog. In landscape it is appended instead, which
            // places it to the dialog's right.
            addView(horizontalLayout, 0, layoutParams);
        }
    }

    /**
     * The value is the sum of two PaddingUtils pixel constants, and it is passed into every
     * addDlgContentView call.
     */
    public int getToolBarSize() {
        int toolBarSize = PaddingUtils.PADDING_53 + PaddingUtils.PADDING_20;
        return toolBarSize;
    }
}
