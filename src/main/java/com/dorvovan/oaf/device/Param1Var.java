package com.dorvovan.oaf.device;

import com.dorvovan.common.ByteUtils;

/**
 * A request of one option byte followed by data.
 */
public class Param1Var {
    private final byte option;
    private final byte[] data;

    public Param1Var(byte option, byte[] data) {
        this.option = option;
        this.data = data;
    }

    public byte[] toBytes() {
        return ByteUtils.mergeByteArray(new byte[]{option}, data);
    }
}
