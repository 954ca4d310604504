// Replacement for the analytics core's logger: writes to android.util.Log at the matching level.
package com.huawei.hianalytics.core.common.log;

import android.util.Log;

public class Logger {

    public static void debug(String tag, String message) {
        Log.d(tag, message);
    }

    public static void info(String tag, String message) {
        Log.i(tag, message);
    }

    public static void warn(String tag, String message) {
        Log.w(tag, message);
    }

    public static void error(String tag, String message) {
        Log.e(tag, message);
    }
}
