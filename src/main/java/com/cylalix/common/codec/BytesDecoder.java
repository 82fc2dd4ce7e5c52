package com.cylalix.common.codec;

/**
 * Turns the first bytes of a reader reply into lower-case hex, as the readers send their fields
 * (BCD numbers padded with 'f').
 */
public class BytesDecoder {

	public static String decode(byte[] data, int length) {
		StringBuilder sb = new StringBuilder(length * 2);
		for (int i = 0; i < length; i++) {
			sb.append("0123456789abcdef".charAt((data[i] >> 4) & 0x0f)).append("0123456789abcdef".charAt(data[i] & 0x0f));
		}
		return sb.toString();
	}
}
