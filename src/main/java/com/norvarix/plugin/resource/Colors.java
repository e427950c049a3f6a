/*
 * ARGB color ints and single-state ColorStateLists used by the drawable and state-list builders.
 * Ints carry alpha in the top byte; each list holds one empty state set, which matches every view
 * state, so it always yields its one color.
 */
package com.norvarix.plugin.resource;

import android.content.res.ColorStateList;

public class Colors {
    public static final int COLOR_WHITE = 0xFFFFFFFF;
    /**
     * Same value as COLOR_WHITE but a separate constant, so editing one leaves the other
     * unchanged.
     */
    public static final int COLOR_COMMON_BG = 0xFFFFFFFF;
    public static final int COLOR_RED = 0xFFDC5342;
    public static final int COLOR_FF4763 = 0xFFFF4763;
    /**
     * COLOR_TEXT and COLOR_BLACK are both 0xFF333333, a dark grey rather than pure black.
     */
    public static final int COLOR_TEXT = 0xFF333333;
    public static final int COLOR_BLACK = 0xFF333333;
    public static final int COLOR_GRAY = 0xFF666666;
    public static final int COLOR_GRAY_LIGHT = 0xFF999999;

    public static final int COLOR_1A1A1A = 0xFF1A1A1A;
    public static final int COLOR_BLUE = 0xFF5342F6;
    public static final int COLOR_271E7B = 0xFF271E7B;
    public static final int COLOR_525252 = 0xFF525252;
    public static final int COLOR_ECECEC = 0xFFECECEC;
    /**
     * Alpha byte 00, so it draws nothing.
     */
    public static final int COLOR_TRANSPARENT = 0x00000000;
    public static final int COLOR_F5F5F5 = 0xFFF5F5F5;
    public static final int COLOR_EEEEEE = 0xFFEEEEEE;
    public static final int COLOR_A37178 = 0xFFA37178;
    public static final int COLOR_F87216 = 0xFFF87216;
    /**
     * Alpha 0x14 is 20 of 255, about 8% opacity, giving a faint tint of F87216; COLOR_14FF4763
     * does the same for FF4763.
     */
    public static final int COLOR_14F87216 = 0x14F87216;
    public static final int COLOR_14FF4763 = 0x14FF4763;
    public static final int COLOR_B8B8B8 = 0xFFB8B8B8;
    public static final int COLOR_CACACA = 0xFFCACACA;
    public static final int COLOR_C6C6C6 = 0xFFC6C6C6;
    public static final int COLOR_D5937B = 0xFFD5937B;
    public static final int COLOR_RED_F57E50 = 0xFFF57E50;
    public static final int COLOR_238238 = 0xFF238238;
    public static final int COLOR_D5947B = 0xFFD5947B;
    public static final int COLOR_FF8698 = 0xFFFF8698;

    public static final int COLOR_663726 = 0xFF663726;
    /**
     * Same value as COLOR_663726.
     */
    public static final int COLOR_SEARCH_INPUT_BG = 0xFF663726;
    public static final int COLOR_CA785C = 0xFFCA785C;
    public static final int COLOR_A3563C = 0xFFA3563C;

    public static final int COLOR_F2DEE1 = 0xFFF2DEE1;
    public static final int COLOR_914D33 = 0xFF914D33;
    public static final int COLOR_F7F7F7 = 0xFFF7F7F7;
    public static final int COLOR_F6F6F6 = 0xFFF6F6F6;
    public static final int COLOR_F2F2F2 = 0xFFF2F2F2;

    public static final int COLORS_RIPPLE[] = new int[]{
            COLOR_EEEEEE
    };

    /**
     * RIPPLE_STATE_LIST below uses COLOR_RED, not this value.
     */
    public static final int COLOR_RIPPLE = COLOR_EEEEEE;
    public static final ColorStateList RIPPLE_STATE_LIST = new ColorStateList(new int[][]{
            new int[0],
    }, new int[]{
            COLOR_RED
    });

    /**
     * Transparent in every state, for views that should show no background color.
     */
    public static final ColorStateList NORMAL_BG = new ColorStateList(new int[][]{
            new int[0],
    }, new int[]{
            Colors.COLOR_TRANSPARENT
    });

    public static final ColorStateList BLUE_BG = new ColorStateList(new int[][]{
            new int[0],
    }, new int[]{
            Colors.COLOR_BLUE
    });

    public static final ColorStateList COMMON_BUTTON = new ColorStateList(new int[][]{
            new int[0],
    }, new int[]{
            Colors.COLOR_ECECEC
    });

    public static final ColorStateList COMMON_RED_BUTTON = new ColorStateList(new int[][]{
            new int[0],
    }, new int[]{
            COLOR_FF4763
    });
    /**
     * Same single color as RIPPLE_STATE_LIST, COLOR_RED.
     */
    public static final ColorStateList COMMON_TAB_BG = new ColorStateList(new int[][]{
            new int[0],
    }, new int[]{
            COLOR_RED
    });
}
