package com.dorvovan.common;

import android.util.Log;

/**
 * SDK log: messages use "{}" placeholders filled from the arguments in order.
 */
public class LogUtils {

    private static final String TAG = "XGD";

    public static void trace(String msg, Object... args) {
        Log.v(TAG, format(msg, args));
    }

    public static void debug(String msg, Object... args) {
        Log.d(TAG, format(msg, args));
    }

    public static void info(String msg, Object... args) {
        Log.i(TAG, format(msg, args));
    }

    public static void warn(String msg, Object... args) {
        Log.w(TAG, format(msg, args));
    }

    public static void error(String msg, Object... args) {
        Log.e(TAG, format(msg, args));
    }

    private static String format(String msg, Object... args) {
        StringBuilder sb = new StringBuilder();
        String rest = String.valueOf(msg);
        for (Object arg : args) {
            int at = rest.indexOf("{}");
            if (at < 0) {
                rest = rest + " " + arg;
            } else {
                sb.append(rest, 0, at).append(arg);
                rest = rest.substring(at + 2);
            }
        }
        return sb.append(rest).toString();
    }
}
