package com.norvarix.plugin.helper;

import android.util.Log;

import com.norvarix.plugin.BuildConfig;

/**
 * Info log for debug builds only. The first argument is the tag and the rest are joined with
 * spaces, e.g. i("Tag", "start", 3) logs "start 3" under "Tag"; a single argument is logged under
 * "GamePluginLog".
 */
public class GamePluginLog {
    private static final String TAG = "GamePluginLog";

    public static void i(Object... args) {
        if (!BuildConfig.DEBUG || args == null || args.length == 0) {
            return;
        }
        if (args.length == 1) {
            Log.i(TAG, String.valueOf(args[0]));
            return;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i < args.length; i++) {
            if (i > 1) {
                sb.append(' ');
            }
            sb.append(args[i]);
        }
        Log.i(String.valueOf(args[0]), sb.toString());
    }
}
