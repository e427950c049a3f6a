/*
 * Converts a fixed set of dp sizes to pixel ints once, when the class is first initialized, using
 * ScreenMetrics. Every field is a static final int, so the values reflect the metrics at that
 * first access and do not follow later changes. Code that needs a size for other metrics must call
 * dpToPx itself. A field name gives the dp value, with an underscore for a half, so DP_4_5 is 4.5
 * dp.
 */
package app.ui.style;

import app.common.ScreenMetrics;

public class Dimens {

    /**
     * Each field calls ScreenMetrics.getInstance() again, in declaration order, during static
     * initialization; an exception in any one of them leaves the whole class unusable for the rest
     * of the process.
     */
    public static final int DP_1 = ScreenMetrics.getInstance().dpToPx(1.0f);
    /**
     * The int field takes dpToPx's result directly, so any rounding that a half-dp size needs
     * happens inside dpToPx.
     */
    public static final int DP_1_5 = ScreenMetrics.getInstance().dpToPx(1.5f);
    public static final int DP_2 = ScreenMetrics.getInstance().dpToPx(2.0f);
    public static final int DP_3 = ScreenMetrics.getInstance().dpToPx(3.0f);
    public static final int DP_4 = ScreenMetrics.getInstance().dpToPx(4.0f);
    public static final int DP_4_5 = ScreenMetrics.getInstance().dpToPx(4.5f);
    public static final int DP_5 = ScreenMetrics.getInstance().dpToPx(5.0f);
    public static final int DP_6 = ScreenMetrics.getInstance().dpToPx(6.0f);
    public static final int DP_6_5 = ScreenMetrics.getInstance().dpToPx(6.5f);
    public static final int DP_7 = ScreenMetrics.getInstance().dpToPx(7.0f);
    public static final int DP_8 = ScreenMetrics.getInstance().dpToPx(8.0f);
    public static final int DP_8_5 = ScreenMetrics.getInstance().dpToPx(8.5f);
    public static final int DP_9 = ScreenMetrics.getInstance().dpToPx(9.0f);
    public static final int DP_10 = ScreenMetrics.getInstance().dpToPx(10.0f);
    public static final int DP_11 = ScreenMetrics.getInstance().dpToPx(11.0f);
    public static final int DP_12 = ScreenMetrics.getInstance().dpToPx(12.0f);
    public static final int DP_13 = ScreenMetrics.getInstance().dpToPx(13.0f);
    public static final int DP_14 = ScreenMetrics.getInstance().dpToPx(14.0f);
    public static final int DP_15 = ScreenMetrics.getInstance().dpToPx(15.0f);
    public static final int DP_16 = ScreenMetrics.getInstance().dpToPx(16.0f);
    public static final int DP_17 = ScreenMetrics.getInstance().dpToPx(17.0f);
    public static final int DP_18 = ScreenMetrics.getInstance().dpToPx(18.0f);
    public static final int DP_19 = ScreenMetrics.getInstance().dpToPx(19.0f);
    public static final int DP_20 = ScreenMetrics.getInstance().dpToPx(20.0f);
    public static final int DP_21 = ScreenMetrics.getInstance().dpToPx(21.0f);
    public static final int DP_22 = ScreenMetrics.getInstance().dpToPx(22.0f);
    public static final int DP_23 = ScreenMetrics.getInstance().dpToPx(23.0f);
    public static final int DP_24 = ScreenMetrics.getInstance().dpToPx(24.0f);
    public static final int DP_25 = ScreenMetrics.getInstance().dpToPx(25.0f);
    /**
     * DP_29 is declared before DP_27, but the order has no effect because no field reads another.
     */
    public static final int DP_29 = ScreenMetrics.getInstance().dpToPx(29.0f);
    public static final int DP_27 = ScreenMetrics.getInstance().dpToPx(27.0f);
    public static final int DP_30 = ScreenMetrics.getInstance().dpToPx(30.0f);
    public static final int DP_34 = ScreenMetrics.getInstance().dpToPx(34.0f);
    public static final int DP_36 = ScreenMetrics.getInstance().dpToPx(36.0f);
    public static final int DP_37 = ScreenMetrics.getInstance().dpToPx(37.0f);
    public static final int DP_38 = ScreenMetrics.getInstance().dpToPx(38.0f);
    public static final int DP_40 = ScreenMetrics.getInstance().dpToPx(40.0f);
    public static final int DP_43 = ScreenMetrics.getInstance().dpToPx(43.0f);
    public static final int DP_45 = ScreenMetrics.getInstance().dpToPx(45.0f);
    public static final int DP_48 = ScreenMetrics.getInstance().dpToPx(48.0f);
    public static final int DP_50 = ScreenMetrics.getInstance().dpToPx(50.0f);
    public static final int DP_53 = ScreenMetrics.getInstance().dpToPx(53.0f);
    public static final int DP_55 = ScreenMetrics.getInstance().dpToPx(55.0f);
    public static final int DP_60 = ScreenMetrics.getInstance().dpToPx(60.0f);
    /**
     * Many sizes are skipped, so a value with no field, such as 26 dp, needs a direct dpToPx call.
     */
    public static final int DP_84 = ScreenMetrics.getInstance().dpToPx(84.0f);
    public static final int DP_85 = ScreenMetrics.getInstance().dpToPx(85.0f);
    public static final int DP_100 = ScreenMetrics.getInstance().dpToPx(100.0f);
    public static final int DP_106 = ScreenMetrics.getInstance().dpToPx(106.0f);
    public static final int DP_107 = ScreenMetrics.getInstance().dpToPx(107.0f);
    public static final int DP_117 = ScreenMetrics.getInstance().dpToPx(117.0f);
    public static final int DP_189 = ScreenMetrics.getInstance().dpToPx(189.0f);
    public static final int DP_290 = ScreenMetrics.getInstance().dpToPx(290.0f);
    public static final int DP_320 = ScreenMetrics.getInstance().dpToPx(320.0f);
}
