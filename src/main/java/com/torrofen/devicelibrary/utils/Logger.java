package com.torrofen.devicelibrary.utils;

import android.util.Log;

/**
 * The device library's log, written only while DebugConfig.logEnabled is set.
 */
public class Logger {
    private static final String TAG = "DeviceLibrary";

    public static void debug(String msg) {
        debug(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        if (DebugConfig.logEnabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void d(String msg) {
        debug(TAG, msg);
    }

    public static void log(String msg) {
        debug(TAG, msg);
    }

    public static void info(String msg) {
        info(TAG, msg);
    }

    public static void info(String tag, String msg) {
        if (DebugConfig.logEnabled) {
            Log.i(tag, String.valueOf(msg));
        }
    }

    public static void notice(String msg) {
        if (DebugConfig.logEnabled) {
            Log.w(TAG, String.valueOf(msg));
        }
    }

    public static void error(String msg) {
        error(TAG, msg);
    }

    public static void error(String tag, String msg) {
        if (DebugConfig.logEnabled) {
            Log.e(tag, String.valueOf(msg));
        }
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }
}
