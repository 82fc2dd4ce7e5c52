package com.jk.shoushua.util;

import java.io.UnsupportedEncodingException;

/**
 * 字节工具
 */
public class ByteUtil {

    public static byte[] concatBytes(byte[] data, String tail) throws UnsupportedEncodingException {
        byte[] end = tail.getBytes("UTF-8");
        byte[] out = new byte[data.length + end.length];
        System.arraycopy(data, 0, out, 0, data.length);
        System.arraycopy(end, 0, out, data.length, end.length);
        return out;
    }
}
