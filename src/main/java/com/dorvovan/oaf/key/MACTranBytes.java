package com.dorvovan.oaf.key;

import com.dorvovan.common.ByteUtils;

/**
 * MAC check request bytes: [key id][working key type][2-byte BCD length][data][MAC length][MAC].
 */
public class MACTranBytes {

    public static byte[] toBytes(CheckMAC checkMAC) {
        byte[] len = ByteUtils.int2BCDByteArray(checkMAC.data.length);
        return ByteUtils.mergeByteArray(new byte[]{(byte) checkMAC.id, (byte) checkMAC.wk, len[0], len[1]},
                checkMAC.data, new byte[]{(byte) checkMAC.mac.length}, checkMAC.mac);
    }
}
