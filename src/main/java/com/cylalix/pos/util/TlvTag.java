package com.cylalix.pos.util;

/**
 * One field of a TLV reply. The tag is kept as the parser was given it: the hex text for
 * TlvParser(String[]), the signed byte's decimal text for TlvParser(byte[]) (0x99 gives "-103").
 */
public class TlvTag {
	private String tag;
	private byte[] value;

	public TlvTag(String tag, byte[] value) {
		this.tag = tag;
		this.value = value;
	}

	public String getTag() {
		return tag;
	}

	public byte[] getValue() {
		return value;
	}
}
