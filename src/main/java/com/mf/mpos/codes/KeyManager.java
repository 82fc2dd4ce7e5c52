package com.mf.mpos.codes;

import android.content.Context;

/**
 * Keeps the SDK key given by the app, in the app's preferences.
 */
public class KeyManager {
	public static String key;

	public static void initKey(Context c, String keyHex) {
		key = keyHex;
		c.getSharedPreferences("mpos", Context.MODE_PRIVATE).edit().putString("key", keyHex).apply();
	}
}
