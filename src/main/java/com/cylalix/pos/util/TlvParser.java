package com.cylalix.pos.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads BER-TLV (multi-byte tags when the low five bits of the first byte are set, lengths in one
 * byte or after 0x81/0x82) and keeps, in the order met, the fields whose tag is in its list.
 */
public class TlvParser {
	private String[] hexTags;
	private byte[] byteTags;

	public TlvParser(String[] tags) {
		this.hexTags = tags;
	}

	public TlvParser(byte[] tags) {
		this.byteTags = tags;
	}

	/** Stops at the first field that runs past the data. */
	public TlvTag[] parse(byte[] data) {
		List<TlvTag> found = new ArrayList<TlvTag>();
		int pos = 0;
		while (pos < data.length) {
			int tagStart = pos;
			if ((data[pos++] & 0x1f) == 0x1f) {
				while (pos < data.length && (data[pos++] & 0x80) != 0) {
				}
			}
			byte[] tag = new byte[pos - tagStart];
			System.arraycopy(data, tagStart, tag, 0, tag.length);
			if (pos >= data.length) {
				break;
			}
			int length = data[pos++] & 0xff;
			if (length == 0x81 || length == 0x82) {
				int count = length - 0x80;
				length = 0;
				for (int i = 0; i < count && pos < data.length; i++) {
					length = (length << 8) | (data[pos++] & 0xff);
				}
			}
			if (pos + length > data.length) {
				break;
			}
			byte[] value = new byte[length];
			System.arraycopy(data, pos, value, 0, length);
			String name = match(tag);
			if (name != null) {
				found.add(new TlvTag(name, value));
			}
			pos += length;
		}
		return found.toArray(new TlvTag[found.size()]);
	}

	private String match(byte[] tag) {
		if (byteTags != null) {
			for (byte b : byteTags) {
				if (tag.length == 1 && tag[0] == b) {
					return String.valueOf(b);
				}
			}
			return null;
		}
		String hex = HexUtil.toHex(tag);
		for (String t : hexTags) {
			if (t.equalsIgnoreCase(hex)) {
				return hex;
			}
		}
		return null;
	}
}
