/*
 * Loads the native library bluetransdata once, when the class initialises, and records the result
 * in libraryLoaded. EnDesData runs in that library, so check libraryLoaded before calling it.
 */
package com.renritec.jhlblueconn;

import android.util.Log;

public class BlueEncryData {
	private static final String TAG = "EnDesData";
	public static boolean libraryLoaded;
	private static final boolean LOG_ENABLED = true;
	public static native int EnDesData(byte[] dataIn, int lenIn, byte[] dataOut, int lenOut, int flag);

	static {
		try {
			System.loadLibrary("bluetransdata");
			libraryLoaded = true;
		} catch (Exception | UnsatisfiedLinkError e) {
			libraryLoaded = false;
			if (LOG_ENABLED)
				Log.e(TAG, "load bluetransdata Fail");
		}
	}
}
