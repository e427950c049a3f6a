package com.norvarix.plugin.utils;

import android.os.Build;

public class BuildProperties {

    /**
     * Android 13 (API 33) or later.
     */
    public static boolean isAndroidT() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU;
    }

    /**
     * Android 11 (API 30) or later.
     */
    public static boolean isAnroidR() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.R;
    }
}
