/*
 * Describes a record to write: the inherited tag, an int type such as TYPE_OFFLINE or TYPE_ONLINE,
 * and the record bytes, kept as the same array that was passed in.
 */
package com.dorvovan.oaf.other;

public class WriteRecord extends GetRecord{

	public static final int TYPE_OFFLINE = 0x01;
	public static final int TYPE_ONLINE = 0x02;
	
	private int type;
	private byte[] record;

	public WriteRecord(String tag,int type, byte[] record) {
		super(tag);
		this.type = type;
		this.record = record;
	}
	
	public int getType() {
		return type;
	}

	public byte[] getRecord() {
		return record;
	}
}
