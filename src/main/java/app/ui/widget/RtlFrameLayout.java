/*
 * A FrameLayout whose layout direction and text direction follow the locale.
 */
package app.ui.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class RtlFrameLayout extends FrameLayout {
    public RtlFrameLayout(Context context) {
        super(context);
        setLayoutDirection(View.LAYOUT_DIRECTION_LOCALE);
        setTextDirection(TEXT_DIRECTION_LOCALE);
    }
}
