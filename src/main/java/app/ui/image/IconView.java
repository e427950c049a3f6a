/*
 * Refreshable image view that shows the dialog back icon from the shared icon cache. The
 * constructor is private, so createAndAttach is the only way to build one; it pads the view and
 * adds it to a parent with wrap-content linear layout params.
 */
package app.ui.image;

import app.ui.style.IconCache;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class IconView extends RefreshImageView {
    private IconView(Context context) {
        super(context);
        setImageDrawable(IconCache.getInstance().dlgBackIcon());
    }

    public static IconView createAndAttach(Context context, ViewGroup parent) {
        IconView iconView = new IconView(context);
        iconView.setPadding(0, 10, 10, 0);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        parent.addView(iconView, params);
        return iconView;
    }
}
