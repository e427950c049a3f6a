package com.norvarix.plugin.utils;

import com.norvarix.plugin.helper.GamePluginLog;

/**
 * Info log; same format and debug-only output as GamePluginLog.
 */
public class LoggerUtils {

    public static void i(Object... args) {
        GamePluginLog.i(args);
    }
}
