/*
 * Static factories that each return a new rounded-rectangle GradientDrawable for panels, buttons,
 * edit fields or tags. Every factory sets shape, corner radius and stroke, passing sizes through
 * DisplayUtils dip2px; only the panel and button builders set a fill color.
 */
package com.norvarix.plugin.resource;

import android.graphics.drawable.GradientDrawable;

import com.norvarix.plugin.utils.DisplayUtils;

public class BackgroundGradientDrawable extends GradientDrawable {

    /**
     * White panel with a 0.5 C6C6C6 border and 12.5 corner radius.
     */
    public static BackgroundGradientDrawable buildCommonBackground() {
        BackgroundGradientDrawable backgroundDrawable = new BackgroundGradientDrawable();
        backgroundDrawable.setShape(GradientDrawable.RECTANGLE);
        backgroundDrawable.setCornerRadius(DisplayUtils.getIns().dip2px(12.5f));
        backgroundDrawable.setStroke(DisplayUtils.getIns().dip2px(0.5f), Colors.COLOR_C6C6C6);
        backgroundDrawable.setColor(Colors.COLOR_WHITE);
        return backgroundDrawable;
    }

    /**
     * The stroke is always FF4763, so select true gives a white outlined button and false a solid
     * FF4763 one; this matches the float overload called with radius 12.5.
     */
    public static BackgroundGradientDrawable buildCommonButtonBackground(boolean select) {
        BackgroundGradientDrawable backgroundDrawable = new BackgroundGradientDrawable();
        backgroundDrawable.setShape(GradientDrawable.RECTANGLE);
        backgroundDrawable.setCornerRadius(DisplayUtils.getIns().dip2px(12.5f));
        backgroundDrawable.setStroke(DisplayUtils.getIns().dip2px(1.0f), Colors.COLOR_FF4763);
        backgroundDrawable.setColor(select ? Colors.COLOR_WHITE : Colors.COLOR_FF4763);
        return backgroundDrawable;
    }

    /**
     * @param select true 当前没有被选中,背景需要是白色;false,当前被选中
     * @param radius radius == 0 generate rectangle background
     */
    public static BackgroundGradientDrawable buildCommonButtonBackground(float radius, boolean select) {
        // Radius goes through dip2px like the stroke width; the fill choice on select follows the
        // fixed-radius version.
        BackgroundGradientDrawable backgroundDrawable = new BackgroundGradientDrawable();
        backgroundDrawable.setShape(GradientDrawable.RECTANGLE);
        backgroundDrawable.setCornerRadius(DisplayUtils.getIns().dip2px(radius));
        backgroundDrawable.setStroke(DisplayUtils.getIns().dip2px(1.0f), Colors.COLOR_FF4763);
        backgroundDrawable.setColor(select ? Colors.COLOR_WHITE : Colors.COLOR_FF4763);
        return backgroundDrawable;
    }

    /**
     * Light EEEEEE border with radius 8 and no fill color set.
     */
    public static BackgroundGradientDrawable buildEditTextBackground() {
        BackgroundGradientDrawable backgroundDrawable = new BackgroundGradientDrawable();
        backgroundDrawable.setShape(GradientDrawable.RECTANGLE);
        backgroundDrawable.setCornerRadius(DisplayUtils.getIns().dip2px(8.0f));
        backgroundDrawable.setStroke(DisplayUtils.getIns().dip2px(1.0f), Colors.COLOR_EEEEEE);
        return backgroundDrawable;
    }

    /***
     * @param radius radius == 0 generate rectangle background
     */
    public static BackgroundGradientDrawable buildTagBackground(int radius,int strokeColor) {
        // Stroke color comes from the caller and no fill color is set, so only the outline is
        // specified.
        BackgroundGradientDrawable backgroundDrawable = new BackgroundGradientDrawable();
        backgroundDrawable.setShape(GradientDrawable.RECTANGLE);
        backgroundDrawable.setCornerRadius(DisplayUtils.getIns().dip2px(radius));
        backgroundDrawable.setStroke(DisplayUtils.getIns().dip2px(1.0f), strokeColor);
        return backgroundDrawable;
    }
}
