package com.mf.mpos.codes;

import com.mf.mpos.util.ByteUtil;

import java.util.Arrays;

/**
 * One TLV item: its tag, its value bytes and the value as hex text.
 */
public class ParamItem {
	public byte[] tag;
	public byte[] bytes;
	public String value;

	public ParamItem(byte[] tag, byte[] bytes) {
		this.tag = tag;
		this.bytes = bytes;
		this.value = ByteUtil.toHexString(bytes);
	}

	public boolean matches(byte[] t) {
		return Arrays.equals(tag, t);
	}

	public boolean isTag(byte[] t) {
		return matches(t);
	}

	public String getValue() {
		return value;
	}

	public byte[] getBytes() {
		return bytes;
	}

	// the value as BCD digits without the F pad
	public String getText() {
		return getText(true);
	}

	public String getText(boolean trimPad) {
		return ByteUtil.bcdToString(bytes, bytes.length * 2, 0, trimPad);
	}
}
