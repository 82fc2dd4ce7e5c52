package com.dorvovan.oaf.key;

import com.dorvovan.common.ByteUtils;

/**
 * TMS key request bytes: [key index][mode][2-byte BCD length][data].
 */
public class DesTmsKeyTranBytes {

    public static byte[] toBytes(EncryptionDecrypt encryptionDecrypt) {
        byte[] len = ByteUtils.int2BCDByteArray(encryptionDecrypt.data.length);
        return ByteUtils.mergeByteArray(new byte[]{(byte) encryptionDecrypt.keyIndex, (byte) encryptionDecrypt.mode, len[0], len[1]},
                encryptionDecrypt.data);
    }
}
