package com.cylalix.pos.util;

import android.util.Log;

/**
 * android.util.Log chosen by a level letter: "v", "d", "i", "w" or "e" (others log as debug).
 */
public class Logger {

	public static void log(String level, String tag, String msg) {
		if ("v".equals(level)) {
			Log.v(tag, msg);
		} else if ("i".equals(level)) {
			Log.i(tag, msg);
		} else if ("w".equals(level)) {
			Log.w(tag, msg);
		} else if ("e".equals(level)) {
			Log.e(tag, msg);
		} else {
			Log.d(tag, msg);
		}
	}
}
