// Stand-in for the reader vendor's Bluetooth helper (closed library, not served): the phone's
// adapter, the chosen connection mode and reader PN.
package com.cylalix.bluetooth.manage.util;

import android.bluetooth.BluetoothAdapter;

public class BluetoothHelper {
	public static BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	/** True once init found the phone's Bluetooth adapter. */
	public static boolean ready;
	private static int connectionMode;
	private static String pn;

	public static void init() {
		bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		ready = bluetoothAdapter != null;
	}

	public static int getConnectionMode() {
		return connectionMode;
	}

	public static void setConnectionMode(int mode) {
		connectionMode = mode;
	}

	public static void setPn(String newPn) {
		pn = newPn;
	}
}
