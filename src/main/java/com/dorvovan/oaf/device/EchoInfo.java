package com.dorvovan.oaf.device;

/**
 * Echo reply: the bytes the reader sent back.
 */
public class EchoInfo {
    private final byte[] var;

    public EchoInfo(byte[] var) {
        this.var = var;
    }

    public byte[] getVar() {
        return var;
    }
}
