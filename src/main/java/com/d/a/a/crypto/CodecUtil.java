package com.d.a.a.crypto;

import android.util.Log;

/**
 * 字节、字符转换，校验值和日志
 */
public class CodecUtil {

    /**
     * Each byte becomes the char of its unsigned value, so 0xAA gives '\u00AA'.
     */
    public static char[] bytesToChars(byte[] data) {
        char[] result = new char[data.length];
        for (int i = 0; i < data.length; i++) {
            result[i] = toUnsignedChar(data[i]);
        }
        return result;
    }

    /**
     * Each char keeps its low byte, the reverse of bytesToChars.
     */
    public static byte[] stringToBytes(String data) {
        byte[] result = new byte[data.length()];
        for (int i = 0; i < result.length; i++) {
            result[i] = (byte) data.charAt(i);
        }
        return result;
    }

    /**
     * 异或校验值
     */
    public static char calcLrc(byte[] data) {
        byte lrc = 0;
        for (int i = 0; i < data.length; i++) {
            lrc ^= data[i];
        }
        return toUnsignedChar(lrc);
    }

    public static char toUnsignedChar(byte b) {
        return (char) (b & 0xFF);
    }

    public static void log(String tag, String msg) {
        logDebug(tag, msg);
    }

    public static void logDebug(String tag, String msg) {
        if (SdkConstants.loggingEnabled) {
            Log.d(tag, msg);
        }
    }

    public static void logInfo(String tag, String msg) {
        if (SdkConstants.loggingEnabled) {
            Log.i(tag, msg);
        }
    }

    public static void logError(String tag, String msg) {
        Log.e(tag, msg);
    }
}
