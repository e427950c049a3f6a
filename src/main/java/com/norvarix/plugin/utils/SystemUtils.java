package com.norvarix.plugin.utils;

import android.content.Context;

import com.norvarix.plugin.helper.SystemHelper;

public class SystemUtils {

    /**
     * Same as SystemHelper.isActivityFinish: true for null or a finishing/destroyed Activity.
     */
    public static boolean isActivityFinish(Context context) {
        return SystemHelper.isActivityFinish(context);
    }
}
