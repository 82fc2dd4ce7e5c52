// Stand-in for the reader vendor's Bluetooth link state (closed library, not served).
package com.cylalix.bluetooth.manage.util;

public class BluetoothState {
	/** Set by the connector while a reader is linked. */
	public static boolean connected;
}
