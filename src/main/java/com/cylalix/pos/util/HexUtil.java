package com.cylalix.pos.util;

/**
 * Hex text and bytes, two characters a byte; hex is written upper case and read in either case.
 */
public class HexUtil {

	public static byte[] fromHex(String hex) {
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return bytes;
	}

	public static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append("0123456789ABCDEF".charAt((b >> 4) & 0x0f)).append("0123456789ABCDEF".charAt(b & 0x0f));
		}
		return sb.toString();
	}

	public static byte[] hexToBytes(String hex) {
		return fromHex(hex);
	}

	public static byte[] hexStringToBytes(String hex) {
		return fromHex(hex);
	}

	public static String bytesToHexString(byte[] bytes) {
		return toHex(bytes);
	}

	public static String bytesToHex(byte[] bytes) {
		return toHex(bytes);
	}

	/** Hex of single-byte characters to the text, so "3132" gives "12". */
	public static String hexToString(String hex) {
		byte[] bytes = fromHex(hex);
		StringBuilder sb = new StringBuilder(bytes.length);
		for (byte b : bytes) {
			sb.append((char) (b & 0xff));
		}
		return sb.toString();
	}
}
