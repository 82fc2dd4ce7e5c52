package com.dorvovan.oaf.device;

/**
 * Reply to the Bluetooth MAC setting: the reader's result byte.
 */
public class BtOp {
    private final byte result;

    public BtOp(byte result) {
        this.result = result;
    }

    public byte getResult() {
        return result;
    }
}
