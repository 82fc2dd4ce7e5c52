package com.dorvovan.common;

/**
 * Frame checksum: CRC-16 with polynomial 0x8005, initial value 0, not reflected, high byte first.
 */
public class CRC16 {

    /** CRC of data[from, to). */
    public static byte[] Crc16CCITT(byte[] data, int from, int to) {
        int crc = 0;
        for (int i = from; i < to; i++) {
            crc ^= (data[i] & 0xff) << 8;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x8005 : crc << 1;
            }
        }
        return new byte[]{(byte) (crc >> 8), (byte) crc};
    }
}
