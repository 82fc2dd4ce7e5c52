/*
 * Reads the online and offline record counts from the first four bytes, two bytes each through
 * ByteUtils.byte2int; input shorter than four bytes throws.
 */
package com.dorvovan.oaf.other;

import com.dorvovan.common.ByteUtils;

public class ResultRecordCount {
	private int online;
	private int offline;

	public ResultRecordCount(byte[] result) {
		online = ByteUtils.byte2int(result[0],result[1]);
		offline = ByteUtils.byte2int(result[2],result[3]);
	}

	public int getOnline() {
		return online;
	}

	public int getOffline() {
		return offline;
	}
}
