/*
 * Builds a tool button: bold white text in a filled circle that covers the padded frame, plus a
 * small red dot in the top-end corner that starts hidden. Both children are public fields, so
 * callers set the text through name and show the dot by changing badge's visibility.
 */
package com.norvarix.plugin.feature.floating.widget.main_menu;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.norvarix.plugin.core.widget.text.SolidTextView;
import com.norvarix.plugin.resource.Colors;
import com.norvarix.plugin.resource.PaddingUtils;
import com.norvarix.plugin.utils.DisplayUtils;

public class FwMainToolIconLayout extends FrameLayout {
    public ImageView badge;
    public SolidTextView name;

    public FwMainToolIconLayout(Context context) {
        super(context);

        int padding = PaddingUtils.PADDING_14;
        int topPadding = PaddingUtils.PADDING_17;

        // The circle is MATCH_PARENT, so its size is the frame size minus this padding of 14 on
        // each side and 17 at top and bottom.
        setPadding(padding, topPadding, padding, topPadding);

        SolidTextView textView = new SolidTextView(context);
        textView.setCircle(true);
        textView.setTextSize(10);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        textView.setTextAlignment(View.TEXT_ALIGNMENT_GRAVITY);
        textView.setColorStateList(Colors.NORMAL_BG);
        textView.setTypeface(null, Typeface.BOLD);

        name = textView;
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, -1);
        lp.gravity = Gravity.CENTER;
        addView(textView, lp);

        ImageView img = new ImageView(context);
        img.setVisibility(View.GONE);
        // A corner radius of 100 px is larger than half of a 5 dp view, so the red fill draws as a
        // round dot with a 3 px white ring.
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(0xFFDC5342);
        gd.setCornerRadius(100);
        gd.setStroke(3, Color.WHITE);
        img.setBackgroundDrawable(gd);

        badge = img;

        // The 5 dp value, converted to pixels, sets the dot's width and height and also both
        // margins, so the dot sits inset from the corner by its own size.
        int wh = DisplayUtils.getIns().dip2px(5);
        lp = new FrameLayout.LayoutParams(wh, wh, Gravity.END);
        lp.topMargin = wh;
        lp.rightMargin = wh;
        addView(img, lp);
    }
}
