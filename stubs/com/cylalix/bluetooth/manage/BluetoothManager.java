// Stand-in for the reader vendor's Bluetooth link manager (closed library, not served): keeps the
// link parameters it is given in memory and which reader PN the link is set up for.
package com.cylalix.bluetooth.manage;

public class BluetoothManager {
	private static String params = "";
	private String configuredPn;

	public boolean hasParams(String pn) {
		return params.contains(pn);
	}

	public boolean setParams(String newParams) {
		params = newParams;
		return true;
	}

	void setConnFromConfig(String pn) {
		configuredPn = pn;
	}
}
