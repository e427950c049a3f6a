/*
 * Builds a tab cell that stacks a centred, bold white circular label with a small badge dot in the
 * top-end corner. Both views are public fields, so callers set the label text and show or hide the
 * dot themselves; the dot starts hidden.
 */
package app.ui.toolmenu.item;

import app.common.ScreenMetrics;
import app.ui.style.ColorPalette;
import app.ui.style.Dimens;
import app.ui.widget2.ShapedTextView;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class DotTabView extends FrameLayout {

    public ShapedTextView label;
    public ImageView dot;

    public DotTabView( Context context) {
        super(context);
        setPadding(Dimens.DP_14, Dimens.DP_17, Dimens.DP_14, Dimens.DP_17);
        label = new ShapedTextView(context);
        label.setCircle(true);
        label.setTextSize(10F);
        label.setTextColor(0xff_ff_ff_ff);
        label.setGravity(Gravity.CENTER);
        label.setTextAlignment(TEXT_ALIGNMENT_GRAVITY);
        label.setBackgroundTint(ColorPalette.TRANSPARENT_LIST);
        label.setTypeface(null, Typeface.BOLD);

        LayoutParams weight = new LayoutParams(-1, -1);
        weight.gravity = Gravity.CENTER;
        addView(label, weight);

        dot = new ImageView(context);
        dot.setVisibility(View.GONE);
        GradientDrawable gd = new GradientDrawable();
        gd.setColor(0xffdc5342);
        gd.setCornerRadius(100F);
        gd.setStroke(3, 0xffffffff);
        dot.setBackgroundDrawable(gd);
        int p0 = ScreenMetrics.getInstance().dpToPx(5F);
        // FrameLayout adds these 5dp margins on top of the 14dp right and 17dp top padding, which
        // places the 5dp dot 19dp from the right edge and 22dp from the top.
        LayoutParams ppp = new LayoutParams(p0,p0, Gravity.END);
        ppp.topMargin = ppp.rightMargin = p0;
        addView(dot, ppp);
    }
}
