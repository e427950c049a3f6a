/*
 * Direction text view that builds two ripple drawables when constructed. Both use the shared pale
 * blue-gray ripple color list, each over a centered rounded-rect drawable of a different color. It
 * overrides clear to do nothing.
 */
package app.ui.ripple;

import app.ui.style.ColorPalette;
import app.ui.style.RoundRectDrawable;
import app.ui.widget2.DirectionTextView;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.RippleDrawable;

public class RippleView extends DirectionTextView {
    private Drawable normalRipple;
    private Drawable pressedRipple;

    public RippleView(Context context) {
        super(context);
        normalRipple = new RippleDrawable(ColorPalette.PALE_BLUE_GRAY_LIST, new RoundRectDrawable(0xff5342f6).setCentered(true), null);
        pressedRipple = new RippleDrawable(ColorPalette.PALE_BLUE_GRAY_LIST, new RoundRectDrawable(0xff251b7b).setCentered(true), null);
    }

    @Override
    public void clear() {

    }
}
