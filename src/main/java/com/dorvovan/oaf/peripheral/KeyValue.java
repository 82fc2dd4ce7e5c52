/*
 * Wraps one key byte, returned unchanged by getkey.
 */
package com.dorvovan.oaf.peripheral;

public class KeyValue {
	private byte key;

	public KeyValue(byte key) {
		this.key = key;
	}

	public byte getkey() {
		return key;
	}
}
