/*
 * Integer constants naming the left-to-right (0) and right-to-left (1) layout directions.
 */
package com.norvarix.plugin.core.widget.round;

public class ViewCompat {


    public static final int LAYOUT_DIRECTION_RTL = 1;
    public static final int LAYOUT_DIRECTION_LTR = 0;

}
