/*
 * Pill-shaped status label whose background follows its selected state. Each draw rebuilds the
 * background from isSelected. setSelected posts an invalidate so the next draw picks up the
 * change.
 */
package app.channel.page;

import app.common.ScreenMetrics;
import app.ui.style.BackgroundDrawable;
import app.ui.style.ColorStateLists;
import app.ui.widget2.ShapedTextView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.Gravity;

public class TagTextView extends ShapedTextView {

    public TagTextView(Context context) {
        super(context);

        setCircle(true);
        setMinimumWidth(ScreenMetrics.getInstance().dpToPx(48));
        setMinimumHeight(ScreenMetrics.getInstance().dpToPx(25));
        setTextSize(12f);
        setTextColor(ColorStateLists.TINT_LIST);
        setGravity(Gravity.CENTER);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        boolean sel = isSelected();
        // The background is replaced on every draw, built from the current selected flag.
        Drawable gd = BackgroundDrawable.createRadiusBackground(100, sel);
        setBackground(gd);
    }

    @Override
    public void setSelected(boolean selected) {
        super.setSelected(selected);
        // Forces another draw so that onDraw rebuilds the background; postInvalidate may be called
        // from a non-UI thread.
        postInvalidate();
    }
}
