/*
 * Holds a fixed set of pixel sizes, each obtained by passing the number in its name to
 * DisplayUtils.getIns().dip2px, so layout code can read ready-made values instead of converting at
 * every use. All fields are static finals, so every conversion runs once, during class
 * initialization, on the first access to any field. DisplayUtils must therefore already be able to
 * answer by then, and the stored values do not follow later changes to whatever dip2px reads.
 */
package com.norvarix.plugin.resource;

import com.norvarix.plugin.utils.DisplayUtils;

/**
 * Has only static constants and no methods; instances carry no state of their own.
 */
public class PaddingUtils {

    /**
     * The suffix is the input in dip; PADDING_1 is dip2px(1), converted from an int argument.
     */
    public final static int PADDING_1 = DisplayUtils.getIns().dip2px(1);
    /**
     * An "f5" in the name means a half step, so PADDING_1f5 passes 1.5f as a float; PADDING_4f5,
     * PADDING_6f5 and PADDING_8f5 follow the same pattern.
     */
    public final static int PADDING_1f5 = DisplayUtils.getIns().dip2px(1.5f);
    public final static int PADDING_2 = DisplayUtils.getIns().dip2px(2);
    public final static int PADDING_3 = DisplayUtils.getIns().dip2px(3);
    public final static int PADDING_4 = DisplayUtils.getIns().dip2px(4);
    public final static int PADDING_4f5 = DisplayUtils.getIns().dip2px(4.5f);
    public final static int PADDING_5 = DisplayUtils.getIns().dip2px(5);
    public final static int PADDING_6 = DisplayUtils.getIns().dip2px(6);
    public final static int PADDING_6f5 = DisplayUtils.getIns().dip2px(6.5f);
    public final static int PADDING_7 = DisplayUtils.getIns().dip2px(7);
    public final static int PADDING_8 = DisplayUtils.getIns().dip2px(8);
    public final static int PADDING_8f5 = DisplayUtils.getIns().dip2px(8.5f);
    public final static int PADDING_9 = DisplayUtils.getIns().dip2px(9);
    public final static int PADDING_10 = DisplayUtils.getIns().dip2px(10);
    public final static int PADDING_11 = DisplayUtils.getIns().dip2px(11);
    public final static int PADDING_12 = DisplayUtils.getIns().dip2px(12);
    public final static int PADDING_13 = DisplayUtils.getIns().dip2px(13);
    public final static int PADDING_14 = DisplayUtils.getIns().dip2px(14);
    public final static int PADDING_15 = DisplayUtils.getIns().dip2px(15);
    public final static int PADDING_16 = DisplayUtils.getIns().dip2px(16);
    public final static int PADDING_17 = DisplayUtils.getIns().dip2px(17);
    public final static int PADDING_18 = DisplayUtils.getIns().dip2px(18);
    public final static int PADDING_19 = DisplayUtils.getIns().dip2px(19);
    public final static int PADDING_20 = DisplayUtils.getIns().dip2px(20);
    public final static int PADDING_21 = DisplayUtils.getIns().dip2px(21);
    public final static int PADDING_22 = DisplayUtils.getIns().dip2px(22);
    public final static int PADDING_23 = DisplayUtils.getIns().dip2px(23);
    public final static int PADDING_24 = DisplayUtils.getIns().dip2px(24);
    public final static int PADDING_25 = DisplayUtils.getIns().dip2px(25);
    /**
     * The list is not strictly ascending and skips many sizes, so look a value up by its name and
     * not by its position.
     */
    public final static int PADDING_29 = DisplayUtils.getIns().dip2px(29);
    public final static int PADDING_27 = DisplayUtils.getIns().dip2px(27);
    public final static int PADDING_30 = DisplayUtils.getIns().dip2px(30);
    public final static int PADDING_34 = DisplayUtils.getIns().dip2px(34);
    public final static int PADDING_36 = DisplayUtils.getIns().dip2px(36);
    public final static int PADDING_37 = DisplayUtils.getIns().dip2px(37);
    public final static int PADDING_38 = DisplayUtils.getIns().dip2px(38);
    public final static int PADDING_40 = DisplayUtils.getIns().dip2px(40);
    public final static int PADDING_43 = DisplayUtils.getIns().dip2px(43);
    public final static int PADDING_45 = DisplayUtils.getIns().dip2px(45);
    public final static int PADDING_48 = DisplayUtils.getIns().dip2px(48);
    public final static int PADDING_50 = DisplayUtils.getIns().dip2px(50);
    public final static int PADDING_53 = DisplayUtils.getIns().dip2px(53);
    public final static int PADDING_55 = DisplayUtils.getIns().dip2px(55);
    public final static int PADDING_60 = DisplayUtils.getIns().dip2px(60);
    public final static int PADDING_84 = DisplayUtils.getIns().dip2px(84);
    public final static int PADDING_85 = DisplayUtils.getIns().dip2px(85);
    public final static int PADDING_100 = DisplayUtils.getIns().dip2px(100);
    public final static int PADDING_106 = DisplayUtils.getIns().dip2px(106);
    public final static int PADDING_107 = DisplayUtils.getIns().dip2px(107);
    public final static int PADDING_117 = DisplayUtils.getIns().dip2px(117);
    public final static int PADDING_189 = DisplayUtils.getIns().dip2px(189);
    public final static int PADDING_290 = DisplayUtils.getIns().dip2px(290);
    /**
     * The largest entry, 320 dip; a size that is not listed needs a direct dip2px call or a new
     * field here.
     */
    public final static int PADDING_320 = DisplayUtils.getIns().dip2px(320);

}
