package com.dorvovan.common;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;

/**
 * Byte, hex (lower case), BCD and ASCII conversions used by the frame codec and the
 * request/response beans.
 */
public class ByteUtils {

    private static final char[] HEX = "0123456789abcdef".toCharArray();
    private static final Charset ASCII = Charset.forName("US-ASCII");

    public static String byteArray2HexString(byte[] data) {
        if (data == null) {
            return "";
        }
        return getHexString(data, 0, data.length - 1);
    }

    public static String byteArray2HexStringWithSpace(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : data) {
            sb.append(HEX[(b >> 4) & 0x0f]).append(HEX[b & 0x0f]).append(' ');
        }
        return sb.toString().trim();
    }

    /** Hex of data[from..to], both ends included. */
    public static String getHexString(byte[] data, int from, int to) {
        StringBuilder sb = new StringBuilder();
        for (int i = from; i <= to; i++) {
            sb.append(HEX[(data[i] >> 4) & 0x0f]).append(HEX[data[i] & 0x0f]);
        }
        return sb.toString();
    }

    /** BCD digits of data[from..to], both ends included. */
    public static String getBCDString(byte[] data, int from, int to) {
        return getHexString(data, from, to);
    }

    public static byte[] hexString2ByteArray(String hex) {
        if (hex == null) {
            return null;
        }
        hex = hex.replace(" ", "");
        if (hex.length() % 2 != 0) {
            hex = "0" + hex;
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }

    /** Two BCD bytes, e.g. 123 gives 0x01 0x23. */
    public static byte[] int2BCDByteArray(int value) {
        return hexString2ByteArray(String.format("%04d", value % 10000));
    }

    public static byte[] short2BcdByteArray(short value) {
        return int2BCDByteArray(value);
    }

    public static int bcdByteArray2Int(byte high, byte low) {
        return Integer.parseInt(getHexString(new byte[]{high, low}, 0, 1));
    }

    /** Unsigned big-endian value of two bytes. */
    public static int byte2int(byte high, byte low) {
        return ((high & 0xff) << 8) | (low & 0xff);
    }

    public static byte[] short2ByteArrayHigh(short value) {
        return new byte[]{(byte) (value >> 8), (byte) value};
    }

    public static byte[] int2ByteArray(int value) {
        return new byte[]{(byte) (value >> 24), (byte) (value >> 16), (byte) (value >> 8), (byte) value};
    }

    public static byte[] string2ASCIIByteArray(String s) {
        return s.getBytes(ASCII);
    }

    public static String asciiByteArray2String(byte[] data) {
        return new String(data, ASCII).trim();
    }

    /** XOR of two 8-byte blocks; null when either is not 8 bytes. */
    public static byte[] xor8(byte[] a, byte[] b) {
        if (a == null || b == null || a.length != 8 || b.length != 8) {
            return null;
        }
        byte[] out = new byte[8];
        for (int i = 0; i < 8; i++) {
            out[i] = (byte) (a[i] ^ b[i]);
        }
        return out;
    }

    public static String byte2BinaryString(byte b) {
        String s = Integer.toBinaryString(b & 0xff);
        return "00000000".substring(s.length()) + s;
    }

    public static byte[] mergeByteArray(byte[]... arrays) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] a : arrays) {
            out.write(a, 0, a.length);
        }
        return out.toByteArray();
    }

    /**
     * Value (hex) of the first TLV with the given tag in a hex TLV string, looking inside
     * constructed items too, or null when absent.
     */
    public static String decodingTLV(String tlvHex, String tag) {
        byte[] data = hexString2ByteArray(tlvHex);
        int pos = 0;
        while (pos < data.length) {
            int tagStart = pos;
            if ((data[pos++] & 0x1f) == 0x1f) {
                while (pos < data.length && (data[pos++] & 0x80) != 0) {
                }
            }
            String t = getHexString(data, tagStart, pos - 1);
            if (pos >= data.length) {
                return null;
            }
            int len = data[pos++] & 0xff;
            if (len > 0x80) {
                int n = len & 0x7f;
                len = 0;
                for (int i = 0; i < n; i++) {
                    len = (len << 8) | (data[pos++] & 0xff);
                }
            }
            if (pos + len > data.length) {
                return null;
            }
            String value = getHexString(data, pos, pos + len - 1);
            if (t.equalsIgnoreCase(tag)) {
                return value;
            }
            // a constructed item (e.g. template 70 or 77) is searched inside
            String inner = (data[tagStart] & 0x20) != 0 ? decodingTLV(value, tag) : null;
            if (inner != null) {
                return inner;
            }
            pos += len;
        }
        return null;
    }
}
