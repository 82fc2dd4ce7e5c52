package com.newland.mtype.util;

import standin.Reader;

/** Stand-in for the Newland reader SDK's hex helpers (com.newland.mtype.util.ISOUtils), which are not in the tree. */
public class ISOUtils {
    public static byte[] hex2byte(String hex) {
        return Reader.unhex(hex);
    }

    public static String hexString(byte[] b) {
        return Reader.hex(b);
    }
}
