/*
 * Builds a clickable menu row showing the box icon and a single-line white label over a ripple
 * background, and appends it to a parent at full width. The constructor is private, so addItem is
 * the only way to create one. setLabel later changes the text of the label kept in a field.
 */
package app.ui.toolmenu.item;

import app.model.icon.IconModel;
import app.ui.style.ColorPalette;
import app.ui.style.ColorStateLists;
import app.ui.style.Dimens;
import app.ui.style.IconCache;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.RippleDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class MainItemView extends LinearLayout {

    private TextView label;

    private MainItemView(Context context, IconModel obj, String label) {
        super(context);
        ImageView iconView = new ImageView(context);
        iconView.setMinimumWidth(Dimens.DP_20);
        iconView.setMinimumHeight(Dimens.DP_20);
        iconView.setScaleType(ImageView.ScaleType.CENTER);
        iconView.setImageDrawable(IconCache.getInstance().boxIcon());
        addView(iconView);
        TextView text = new TextView(context);
        text.setTextSize(10F);
        text.setText(label);
        text.setSingleLine();
        text.setTextColor(0xff_ff_ff_ff);
        text.setPadding(Dimens.DP_4, 0, Dimens.DP_7, 0);
        this.label = text;
        // The label fills the remaining width; setSingleLine keeps a long label on one line.
        addView(this.label, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        setGravity(Gravity.CENTER);
        setMinimumHeight(Dimens.DP_29);
        setPadding(Dimens.DP_2, 0, 0, 0);
        // The transparent content layer gives the ripple bounds to draw in without painting a
        // background of its own.
        setBackgroundDrawable(new RippleDrawable(
                new ColorStateList(ColorStateLists.EMPTY_STATES, ColorPalette.DEFAULT_COLOR_ARRAY),
                        new ColorDrawable(0), null));
    }
    
    public static void addItem(ViewGroup parent, IconModel obj, String label, OnClickListener listener) {
        MainItemView view = new MainItemView(parent.getContext(), obj, label);
        view.setOnClickListener(listener);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        parent.addView(view, layoutParams);
    }
    
    /**
     * Changes only the text; the layout and click listener stay as addItem set them.
     */
    public void setLabel(String label) {
        this.label.setText(label);
    }
}
