package com.dorvovan.oaf.key;

import com.dorvovan.common.ByteUtils;

/**
 * Master key request bytes, as SecureByteUtilInner lays them out.
 */
public class MasterKeyTranBytes {

    /** [owner][algorithm][2-byte BCD length][key]. */
    public static byte[] toBytes(MasterKey masterKey) {
        byte[] len = ByteUtils.int2BCDByteArray(masterKey.getText().length);
        return ByteUtils.mergeByteArray(new byte[]{(byte) masterKey.getOwner(), (byte) masterKey.getAlgorithmID(), len[0], len[1]},
                masterKey.getText());
    }

    /** [owner][algorithm][master key index][2-byte BCD length][key][check length][check value]. */
    public static byte[] toBytes(MasterKey masterKey, byte[] checkValue) {
        byte[] len = ByteUtils.int2BCDByteArray(masterKey.getText().length);
        return ByteUtils.mergeByteArray(new byte[]{(byte) masterKey.getOwner(), (byte) masterKey.getAlgorithmID(),
                (byte) masterKey.getDecMKeyIdx(), len[0], len[1]}, masterKey.getText(), new byte[]{(byte) checkValue.length}, checkValue);
    }
}
