package com.torrofen.devicelibrary.utils;

import com.torrofen.devicelibrary.model.PosVendor;
import com.torrofen.devicelibrary.newland.HexCodec;

import java.util.Locale;

/**
 * Hex and PIN-block helpers of the device library, and the reader vendor told from a Bluetooth
 * device name.
 */
public class HexUtils {
    /**
     * Bluetooth name prefixes (upper case) of each reader kind, in the order they are tried.
     */
    private static final String[][] NAME_PREFIXES = {
            {"QPOS", "DSPREAD"}, {"JHL"}, {"MF", "MPOS-MF"}, {"ITRON", "I31", "M7-", "121B"},
            {"TY", "YF"}, {"XGD", "K100"}, {"DL", "P27", "P84"}, {"XC"}, {"ME30", "NL"}};
    private static final PosVendor[] NAME_VENDORS = {PosVendor.Dspread, PosVendor.JHL,
            PosVendor.MoreFun, PosVendor.ITRON, PosVendor.TYPOS, PosVendor.XGDPOS, PosVendor.DLPOS,
            PosVendor.XCPOS, PosVendor.NewLandPOS};

    public static String bytesToHex(byte[] data) {
        return HexCodec.bytesToHex(data);
    }

    public static byte[] hexToBytes(String hex) {
        return HexCodec.hexToBytes(hex);
    }

    /**
     * The first step of the ECB MAC: the message, padded with zeros to whole 8-byte blocks, folded
     * into one block by XOR.
     */
    public static byte[] calcEcb(byte[] message) {
        byte[] block = new byte[8];
        for (int i = 0; i < message.length; i++) {
            block[i % 8] ^= message[i];
        }
        return block;
    }

    /**
     * The clear ISO 9564 format 0 PIN block (PIN field XOR PAN field) as hex; the reader encrypts
     * it under its PIN key.
     */
    public static String encryptPin(String pin, String pan) {
        return bytesToHex(HexCodec.xor(HexCodec.packPan(pin), HexCodec.packTrackData(pan)));
    }

    /**
     * Never null: a name that matches no reader kind gives UNKNOWN.
     */
    public static PosVendor toPosVendor(String deviceName) {
        if (deviceName != null) {
            String name = deviceName.toUpperCase(Locale.ROOT);
            for (int i = 0; i < NAME_PREFIXES.length; i++) {
                for (String prefix : NAME_PREFIXES[i]) {
                    if (name.startsWith(prefix)) {
                        return NAME_VENDORS[i];
                    }
                }
            }
        }
        return PosVendor.UNKNOWN;
    }

    /**
     * Logs who called into the given class.
     */
    public static void trace(Class<?> clazz) {
        StackTraceElement[] stack = Thread.currentThread().getStackTrace();
        for (StackTraceElement element : stack) {
            if (!element.getClassName().equals(clazz.getName())
                    && !element.getClassName().startsWith("java.")
                    && !element.getClassName().equals(HexUtils.class.getName())) {
                Logger.debug(clazz.getSimpleName() + " called from " + element);
                return;
            }
        }
    }
}
