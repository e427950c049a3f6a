/*
 * Defines color state lists that switch on the selected state for tints, text and icons, built
 * once when the class loads.
 */
package app.ui.style;

import app.common.ViewTintHelper;

import android.content.res.ColorStateList;

public class ColorStateLists {

    public static final int[][] EMPTY_STATES = new int[0][];

    /**
     * ColorStateList uses the first entry whose states all match, and the empty set matches
     * anything, so the selected set must stay first or it would never be chosen.
     */
    public static final int[][] SELECTED_STATES = new int[][] {
            new int[] { android.R.attr.state_selected },
            new int[] {}
    };

    /**
     * The selected entry maps to BRAND_RED and the other entry to WHITE.
     */
    public static final ColorStateList TINT_LIST = new ColorStateList(
            new int[][] { ViewTintHelper.SELECTED_STATE_SET, ViewTintHelper.DEFAULT_STATE_SET },
            new int[] { ColorPalette.BRAND_RED, ColorPalette.WHITE });

    public static final ColorStateList TEXT_LIST = new ColorStateList(
            new int[][] { ViewTintHelper.SELECTED_STATE_SET, ViewTintHelper.DEFAULT_STATE_SET },
            new int[] { ColorPalette.WHITE, ColorPalette.TEXT_SECONDARY });

    public static final ColorStateList ICON_LIST = new ColorStateList(
            new int[][] { ViewTintHelper.SELECTED_STATE_SET, ViewTintHelper.DEFAULT_STATE_SET },
            new int[] { ColorPalette.BRAND_RED, ColorPalette.HINT_GRAY });
}
