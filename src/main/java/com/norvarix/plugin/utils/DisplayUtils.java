package com.norvarix.plugin.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * dp-to-pixel conversion and screen size. It reads the system display metrics, so it needs no
 * Context and works while classes such as PaddingUtils initialise their static fields.
 */
public class DisplayUtils {

    private volatile static DisplayUtils mIns = null;

    private DisplayUtils() {
    }

    public static DisplayUtils getIns() {
        if (mIns == null) {
            synchronized (DisplayUtils.class) {
                if (mIns == null) {
                    mIns = new DisplayUtils();
                }
            }
        }
        return mIns;
    }

    private DisplayMetrics getDisplayMetrics() {
        return Resources.getSystem().getDisplayMetrics();
    }

    /**
     * Rounds to the nearest pixel, e.g. 11dp at density 2.75 gives 30.
     */
    public int dip2px(float dpValue) {
        return (int) (dpValue * getDisplayMetrics().density + 0.5f);
    }

    /**
     * Width in pixels of the current orientation.
     */
    public int getScreenWidth() {
        return getDisplayMetrics().widthPixels;
    }
}
