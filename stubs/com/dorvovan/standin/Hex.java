/*
 * Hex and TLV helpers of the XGD reader stand-in (part of the stand-in for the reader device).
 */
package com.dorvovan.standin;

public class Hex {

    public static String str(byte[] b) {
        return standin.Reader.hex(b);
    }

    public static byte[] bytes(String hex) {
        byte[] b = new byte[hex.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }

    /** One TLV item with a one- or two-byte length. */
    public static String tlv(String tag, String valueHex) {
        int n = valueHex.length() / 2;
        return tag + (n < 0x80 ? String.format("%02X", n) : String.format("81%02X", n)) + valueHex;
    }

    /** The value of the first item with the tag in a flat or nested TLV string, or null. */
    public static String find(String tlv, String tag) {
        int i = 0;
        while (i + 4 <= tlv.length()) {
            int tagLen = (Integer.parseInt(tlv.substring(i, i + 2), 16) & 0x1f) == 0x1f ? 4 : 2;
            String t = tlv.substring(i, i + tagLen);
            int j = i + tagLen;
            int len = Integer.parseInt(tlv.substring(j, j + 2), 16);
            j += 2;
            if (len == 0x81) {
                len = Integer.parseInt(tlv.substring(j, j + 2), 16);
                j += 2;
            }
            String v = tlv.substring(j, Math.min(tlv.length(), j + 2 * len));
            if (t.equalsIgnoreCase(tag)) {
                return v;
            }
            boolean constructed = (Integer.parseInt(t.substring(0, 2), 16) & 0x20) != 0;
            String inner = constructed ? find(v, tag) : null;
            if (inner != null) {
                return inner;
            }
            i = j + 2 * len;
        }
        return null;
    }
}
