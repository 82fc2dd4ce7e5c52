package com.mf.mpos.util;

import com.mf.mpos.codes.ParamItem;

import java.util.Arrays;
import java.util.Vector;

/**
 * Byte helpers: copies, big-endian numbers, hex and BCD text, and BER-TLV build and parse.
 */
public class ByteUtil {
	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	public static void sleep(int ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public static void copy(byte[] dst, int dstOffset, byte[] src, int srcOffset, int len) {
		System.arraycopy(src, srcOffset, dst, dstOffset, len);
	}

	public static void fill(byte[] buf, int offset, int value, int len) {
		Arrays.fill(buf, offset, offset + len, (byte) value);
	}

	// 0 when the first len bytes are equal, else the difference of the first unequal pair
	public static int compareBytes(byte[] a, byte[] b, int len) {
		for (int i = 0; i < len; i++) {
			if (a[i] != b[i])
				return (a[i] & 0xff) - (b[i] & 0xff);
		}
		return 0;
	}

	// pads s with c up to len characters: on the left for mode 0, else on the right
	public static String pad(String s, String c, int len, int mode) {
		while (s.length() < len)
			s = (mode == 0) ? c + s : s + c;
		return s;
	}

	// len digits of s from offset, two a byte; an odd count gets a 0 in front for mode 0, else an F behind
	public static byte[] packBcd(String s, int offset, int len, int mode) {
		String digits = s.substring(offset, offset + len);
		if (digits.length() % 2 != 0)
			digits = (mode == 0) ? "0" + digits : digits + "F";
		byte[] b = new byte[digits.length() / 2];
		for (int i = 0; i < b.length; i++)
			b[i] = (byte) Integer.parseInt(digits.substring(2 * i, 2 * i + 2), 16);
		return b;
	}

	// hex text of the bytes from offset, cut to hexLen characters
	public static String toHexString(byte[] b, int hexLen, int offset, boolean upperCase) {
		StringBuilder sb = new StringBuilder();
		for (int i = offset; i < b.length && sb.length() < hexLen; i++) {
			sb.append(HEX[(b[i] >> 4) & 0x0f]).append(HEX[b[i] & 0x0f]);
		}
		String s = sb.length() > hexLen ? sb.substring(0, hexLen) : sb.toString();
		return upperCase ? s : s.toLowerCase();
	}

	// upper-case hex text; null gives ""
	public static String toHexString(byte[] b) {
		return b == null ? "" : toHexString(b, b.length * 2, 0, true);
	}

	// BCD digits; trimPad drops the trailing F pad nibbles
	public static String bcdToString(byte[] b, int digits, int offset, boolean trimPad) {
		String s = toHexString(b, digits, offset, true);
		while (trimPad && s.endsWith("F"))
			s = s.substring(0, s.length() - 1);
		return s;
	}

	// the bytes as text; hexLen counts two per byte
	public static String toAscii(byte[] b, int hexLen, int offset) {
		return new String(b, offset, hexLen / 2);
	}

	public static byte[] toBytes(String s) {
		return s == null ? null : s.getBytes();
	}

	// text of len bytes from pos, cut at the first zero byte
	public static String readString(byte[] data, int pos, int len) {
		int end = pos;
		while (end < pos + len && end < data.length && data[end] != 0)
			end++;
		return new String(data, pos, end - pos);
	}

	public static long readValue(byte[] data, int pos, int len) {
		long v = 0;
		for (int i = pos; i < pos + len; i++)
			v = (v << 8) | (data[i] & 0xff);
		return v;
	}

	public static void putValue(long v, byte[] buf, int pos, int len) {
		for (int i = pos + len - 1; i >= pos; i--) {
			buf[i] = (byte) v;
			v >>= 8;
		}
	}

	/**
	 * Writes tag, length and value at offset and returns the number of bytes written.
	 */
	public static int appendTlv(byte[] buf, int offset, byte[] tag, int tagLen, byte[] value, int valueLen) {
		int p = offset;
		System.arraycopy(tag, 0, buf, p, tagLen);
		p += tagLen;
		if (valueLen > 0x7f)
			buf[p++] = (byte) 0x81;
		buf[p++] = (byte) valueLen;
		System.arraycopy(value, 0, buf, p, valueLen);
		return p + valueLen - offset;
	}

	/**
	 * Adds one ParamItem per TLV found in the first len bytes of data.
	 */
	public static void parseTlv(Vector<ParamItem> list, byte[] data, int len) {
		int p = 0;
		while (p < len) {
			int start = p;
			if ((data[p++] & 0x1f) == 0x1f) {
				while ((data[p++] & 0x80) != 0) {
				}
			}
			byte[] tag = Arrays.copyOfRange(data, start, p);
			int vlen = data[p++] & 0xff;
			if (vlen > 0x80) {
				int n = vlen & 0x7f;
				vlen = (int) readValue(data, p, n);
				p += n;
			}
			if (p + vlen > len)
				break;
			list.add(new ParamItem(tag, Arrays.copyOfRange(data, p, p + vlen)));
			p += vlen;
		}
	}
}
