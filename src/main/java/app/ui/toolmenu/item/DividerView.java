/*
 * Builds a fixed, non-interactive row of two copies of the box icon over a rounded, stroked
 * background and appends it to a parent with vertical margins. The constructor is private, so
 * addDivider is the only way to create one.
 */
package app.ui.toolmenu.item;

import app.ui.style.Dimens;
import app.ui.style.IconCache;
import app.ui.shape.StrokedCircleDrawable;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class DividerView extends LinearLayout {
    /**
     * The first image keeps at least 20dp square, while the second fills the remaining width with
     * DP_4 and DP_7 side padding.
     */
    private DividerView(Context context) {
        super(context);
        ImageView iconView = new ImageView(context);
        iconView.setMinimumWidth(Dimens.DP_20);
        iconView.setMinimumHeight(Dimens.DP_20);
        iconView.setScaleType(ImageView.ScaleType.CENTER);
        iconView.setImageDrawable(IconCache.getInstance().boxIcon());
        addView(iconView);
        ImageView text = new ImageView(context);
        text.setPadding(Dimens.DP_4, 0, Dimens.DP_7, 0);
        text.setImageDrawable(IconCache.getInstance().boxIcon());
        text.setScaleType(ImageView.ScaleType.CENTER);
        addView(text, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        setMinimumHeight(Dimens.DP_20);
        setPadding(Dimens.DP_2, 0, 0, 0);
        setBackgroundDrawable(new StrokedCircleDrawable(0x26_00_00_00).setRadius(Dimens.DP_4));
    }
    
    public static void addDivider(ViewGroup parent) {
        DividerView view = new DividerView(parent.getContext());
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Equal top and bottom margins of DP_4_5 separate the row from neighbouring rows.
        layoutParams.topMargin = layoutParams.bottomMargin = Dimens.DP_4_5;
        parent.addView(view, layoutParams);
    }
}
