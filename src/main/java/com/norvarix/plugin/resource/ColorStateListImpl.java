/*
 * Shared state-set arrays and three ColorStateLists; each list maps ViewUtils.STATE_SELECTED to
 * its first color and STATE_NORMAL to its second.
 */
package com.norvarix.plugin.resource;

import android.content.res.ColorStateList;

import com.norvarix.plugin.utils.ViewUtils;

public class ColorStateListImpl {
    public static final int[][] STATES_NORMAL = new int[0][];
    /**
     * ColorStateList uses the first matching state set, so the empty catch-all must stay after
     * state_selected.
     */
    public static final int[][] STATES_SELECT = new int[][]{
            new int[]{android.R.attr.state_selected},
            new int[]{}
    };
    public static final ColorStateList commonColorStateList = new ColorStateList(new int[][]{ViewUtils.STATE_SELECTED, ViewUtils.STATE_NORMAL},
            new int[]{Colors.COLOR_FF4763, Colors.COLOR_WHITE});

    public static final ColorStateList TabColorStateList = new ColorStateList(new int[][]{ViewUtils.STATE_SELECTED, ViewUtils.STATE_NORMAL},
            new int[]{Colors.COLOR_WHITE, Colors.COLOR_GRAY});

    public static final ColorStateList TAGColorStateList = new ColorStateList(new int[][]{ViewUtils.STATE_SELECTED, ViewUtils.STATE_NORMAL},
            new int[]{Colors.COLOR_FF4763, Colors.COLOR_GRAY_LIGHT});
}
