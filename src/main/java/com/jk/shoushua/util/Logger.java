package com.jk.shoushua.util;

import android.util.Log;

/**
 * 日志工具
 */
public class Logger {

    private static final String TAG = "shoushua";

    public static void debug(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void error(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void debugWithTag(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void infoWithTag(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void verboseWithTag(String tag, String msg) {
        Log.v(tag, String.valueOf(msg));
    }
}
