package com.norvarix.plugin.helper;

import android.os.Build;

/**
 * Phone maker checks by Build.MANUFACTURER or Build.BRAND, ignoring case.
 */
public class RomHelper {

    public static boolean isVivo() {
        return isRom("vivo");
    }

    public static boolean isOppo() {
        return isRom("oppo");
    }

    private static boolean isRom(String name) {
        return name.equalsIgnoreCase(Build.MANUFACTURER) || name.equalsIgnoreCase(Build.BRAND);
    }
}
