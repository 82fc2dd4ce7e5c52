package com.itron.a.e;

import java.text.SimpleDateFormat;
import java.util.Date;

import standin.Reader;

/**
 * Stand-in for the Itron reader SDK's static helpers (obfuscated a_2 in com.itron.a.e), which are
 * not in the tree: hex, date time, amount, binary and error text, as ItronDevice calls them.
 */
public class a_2 {
    /** The reader's result codes (h.G) and their text. */
    public static final byte OK = 0;
    public static final byte KEY_CHECK_FAILED = 2;
    public static final byte NO_KEY = 3;

    /** The date and time now, yyMMddHHmmss. */
    public static String a() {
        return new SimpleDateFormat("yyMMddHHmmss").format(new Date());
    }

    /** No amount: twelve zero digits. */
    public static String c() {
        return "000000000000";
    }

    /** A string of binary digits as an int, e.g. "10001011" is 139. */
    public static int a(String bits) {
        return Integer.parseInt(bits, 2);
    }

    /** Hex digits to bytes. */
    public static byte[] h(String hex) {
        return Reader.unhex(hex);
    }

    /** len bytes of b from off, as hex. */
    public static String c(byte[] b, int off, int len) {
        byte[] part = new byte[len];
        System.arraycopy(b, off, part, 0, len);
        return Reader.hex(part);
    }

    public static String c(byte[] b) {
        return Reader.hex(b);
    }

    public static String b(byte[] b) {
        return Reader.hex(b);
    }

    /** The text of a result code. */
    public static String d(byte code) {
        switch (code) {
            case OK:
                return "success";
            case KEY_CHECK_FAILED:
                return "key check value mismatch";
            case NO_KEY:
                return "working key not loaded";
            default:
                return "error " + code;
        }
    }
}
