/*
 * A single-line text cell that ends in an ellipsis when too long and shows an icon on its right
 * only while selected. The constructor fetches the icon, styles the text and padding, then
 * installs a state list drawable as the right compound drawable. Calling setSelected therefore
 * switches the arrow on and off with no further code.
 */
package app.channel.page;

import app.common.ScreenMetrics;
import app.ui.style.Dimens;
import app.ui.style.IconCache;
import app.ui.widget2.ShapedTextView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.Gravity;

public class ArrowTextView extends ShapedTextView {
    public Drawable arrowDrawable;

    public ArrowTextView(Context context) {
        super(context);
        // Kept in the public field so that this same drawable instance is the one placed in the
        // selected state below.
        arrowDrawable = IconCache.getInstance().selectIcon();

//         设置背景按选中和非选中时处理
            setTextColor(0xff333333);
            setTextSize(12f);
            setGravity(Gravity.START);
            setTextAlignment(TEXT_ALIGNMENT_GRAVITY);
            int px8 = Dimens.DP_14;
            setPadding(px8, px8, px8, px8);
            setEllipsize(TextUtils.TruncateAt.END);
            setMaxLines(1);

            StateListDrawable ssb = new StateListDrawable();
            // The arrow shows only when the view is selected. The empty state set
            // matches anything, so it must stay last; the first matching entry wins.
            ssb.addState(new int[]{android.R.attr.state_selected}, arrowDrawable);
            ssb.addState(new int[]{}, null);
            setCompoundDrawablesWithIntrinsicBounds(null, null, ssb, null);
            // Gap between the text and the arrow, converted from 18dp to pixels for the current
            // screen density.
            setCompoundDrawablePadding(ScreenMetrics.getInstance().dpToPx(18));
    }


    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
