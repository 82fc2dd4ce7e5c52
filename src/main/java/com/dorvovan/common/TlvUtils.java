package com.dorvovan.common;

/**
 * Builds one BER-TLV item from a hex tag and a value.
 */
public class TlvUtils {

    public static byte[] getTLVData(String tag, byte[] value) {
        byte[] tagBytes = ByteUtils.hexString2ByteArray(tag);
        byte[] lenBytes = value.length < 0x80 ? new byte[]{(byte) value.length}
                : value.length < 0x100 ? new byte[]{(byte) 0x81, (byte) value.length}
                : new byte[]{(byte) 0x82, (byte) (value.length >> 8), (byte) value.length};
        return ByteUtils.mergeByteArray(tagBytes, lenBytes, value);
    }
}
