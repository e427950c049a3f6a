package com.norvarix.plugin.utils;

import android.graphics.PorterDuff;
import android.widget.ImageView;

/**
 * State sets for ColorStateList, and the pressed tint of image buttons.
 */
public class ViewUtils {
    public static final int[] STATE_SELECTED = {android.R.attr.state_selected};
    /**
     * Empty set: matches any state, so it goes after the specific entries.
     */
    public static final int[] STATE_NORMAL = {};
    public static final int[] STATE_ENABLED = {android.R.attr.state_enabled};
    /**
     * Empty set, used to query a list for a view that is not selected.
     */
    public static final int[] STATE_NONE = {};

    /**
     * Translucent black laid over the image while pressed.
     */
    private static final int PRESSED_COLOR = 0x33000000;

    /**
     * Darkens the image while the view is pressed and clears the filter otherwise; call it on
     * each drawable-state change.
     */
    public static void setColorFilter(ImageView imageView) {
        if (imageView.isPressed()) {
            imageView.setColorFilter(PRESSED_COLOR, PorterDuff.Mode.SRC_ATOP);
        } else {
            imageView.clearColorFilter();
        }
    }
}
