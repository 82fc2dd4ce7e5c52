package com.dorvovan.oaf.key;

import com.dorvovan.common.ByteUtils;

/**
 * A request of one option byte and a value: [option][2-byte BCD length][value].
 */
public class Param1LLVar {
    private final int option;
    private final byte[] value;

    public Param1LLVar(int option, byte[] value) {
        this.option = option;
        this.value = value == null ? new byte[0] : value;
    }

    public byte[] toBytes() {
        byte[] len = ByteUtils.int2BCDByteArray(value.length);
        return ByteUtils.mergeByteArray(new byte[]{(byte) option, len[0], len[1]}, value);
    }
}
