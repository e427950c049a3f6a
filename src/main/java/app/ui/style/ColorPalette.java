/*
 * Holds the app's colors as ARGB ints and wraps a few of them in ColorStateLists that are built
 * once when the class loads. Several entries share a value, such as WHITE and DEFAULT_WHITE,
 * TEXT_PRIMARY and DEFAULT_TEXT, NEUTRAL_LIGHT and SURFACE_LIGHT, and MUTED_TEXT and
 * MUTED_TEXT_ALT. They are separate constants, so changing one does not change its twin.
 */
package app.ui.style;

import android.content.res.ColorStateList;

public class ColorPalette {

    public static final int LIGHT_GRAY = 0xFFF6F6F6;
    public static final int DARK_GRAY = 0xFFB8B8B8;
    public static final int DEEP_GRAY = 0xFF238238;
    public static final int ORANGE_LIGHT = 0xFFFF8698;
    public static final int CREAM = 0xFFF2DEE1;
    public static final int DARK_TEAL = 0xFF525252;
    public static final int PALE_PINK = 0xFFF87216;
    /**
     * Alpha byte 0x14 is 20 of 255, about 8% opacity, over the same RGB as PALE_PINK.
     */
    public static final int SHADOW_OVERLAY = 0x14F87216;
    public static final int SEPARATOR_GRAY = 0xFFECECEC;
    public static final int BACKGROUND_GRAY = 0xFFF2F2F2;
    public static final int PALE_GRAY = 0xFFF7F7F7;
    public static final int SLATE_GRAY = 0xFFA37178;
    public static final int WHITE = 0xFFFFFFFF;
    public static final int TEXT_PRIMARY = 0xFF333333;
    public static final int NEUTRAL_LIGHT = 0xFFEEEEEE;
    public static final int TRANSPARENT = 0x00000000;
    public static final int DEFAULT_WHITE = 0xFFFFFFFF;
    public static final int DEFAULT_TEXT = 0xFF333333;
    public static final int PALE_BLUE_GRAY = 0xFFDC5342;
    public static final int BEIGE = 0xFFF57E50;
    public static final int BRAND_RED = 0xFFFF4763;
    /**
     * BRAND_RED's RGB at the same 0x14 alpha as SHADOW_OVERLAY.
     */
    public static final int OVERLAY_DARK = 0x14FF4763;
    public static final int BORDER_GRAY = 0xFFD5937B;
    public static final int DIVIDER_GRAY = 0xFFD5947B;
    public static final int HINT_GRAY = 0xFF999999;
    public static final int TEXT_SECONDARY = 0xFF666666;
    public static final int TAG_GRAY = 0xFFCACACA;
    public static final int INFO_BLUE = 0xFF5342F6;
    public static final int HEADER_DARK = 0xFF271E7B;
    public static final int SOFT_GRAY = 0xFFF5F5F5;
    public static final int SURFACE_LIGHT = 0xFFEEEEEE;
    public static final int MUTED_TEXT = 0xFF663726;
    public static final int NAV_DARK = 0xFF1A1A1A;
    public static final int ICON_GRAY = 0xFFA3563C;
    public static final int SUBTEXT_GRAY = 0xFF914D33;
    public static final int MUTED_TEXT_ALT = 0xFF663726;
    public static final int PLACEHOLDER_GRAY = 0xFFCA785C;
    public static final int FRAME_GRAY = 0xFFC6C6C6;

    /**
     * final fixes only the array reference; any caller can still overwrite the single element, and
     * that change would then show for every other user.
     */
    public static final int[] DEFAULT_COLOR_ARRAY = new int[] { NEUTRAL_LIGHT };

    /**
     * A single empty state set matches every view state, so each of these lists resolves to one
     * color whatever state the view is in.
     */
    public static final ColorStateList PALE_BLUE_GRAY_LIST = new ColorStateList(
            new int[][] { new int[] {} },
            new int[] { PALE_BLUE_GRAY }
    );

    public static final ColorStateList TRANSPARENT_LIST = new ColorStateList(
            new int[][] { new int[] {} },
            new int[] { TRANSPARENT }
    );

    public static final ColorStateList INFO_BLUE_LIST = new ColorStateList(
            new int[][] { new int[] {} },
            new int[] { INFO_BLUE }
    );

    public static final ColorStateList SEPARATOR_LIST = new ColorStateList(
            new int[][] { new int[] {} },
            new int[] { SEPARATOR_GRAY }
    );

    public static final ColorStateList BRAND_RED_LIST = new ColorStateList(
            new int[][] { new int[] {} },
            new int[] { BRAND_RED }
    );

    /**
     * Holds the same color as PALE_BLUE_GRAY_LIST but is a separate object.
     */
    public static final ColorStateList ACCENT_LIST = new ColorStateList(
            new int[][] { new int[] {} },
            new int[] { PALE_BLUE_GRAY }
    );
}
