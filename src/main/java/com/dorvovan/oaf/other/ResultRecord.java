/*
 * Parses a record reply laid out as total count, index, a two-byte BCD length, then the record
 * bytes.
 */
package com.dorvovan.oaf.other;

import com.dorvovan.common.ByteUtils;

public class ResultRecord {
	private int total;
	private byte[] record;
	private int index;

	public ResultRecord(byte[] result) {
		parseRecord(result);
	}

	private void parseRecord(byte[] result) {
		// Input shorter than four bytes leaves total and index at 0 and record null.
		if (result == null || result.length < 4) {
			return;
		}
		total = result[0];
		index = result[1];
		int length = ByteUtils.bcdByteArray2Int(result[2],result[3]);
		// The length is clamped to the bytes actually present, so a declared length of 30 with
		// only 10 bytes after the header copies 10.
		if (length < 0) {
			length = 0;
		} else if (length > result.length - 4) {
			length = result.length - 4;
		}
		byte[] recByte = new byte[length];
		System.arraycopy(result,4,recByte,0,length);
		record = recByte;
	}
	
	public int getTotal() {
		return total;
	}

	public byte[] getRecord() {
		return record;
	}
	
	public int getIndex() {
		return index;
	}
}
