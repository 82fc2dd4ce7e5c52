package com.dorvovan.oaf.device;

/**
 * Hardware version reply, kept as given.
 */
public class HWVer {
    private final byte[] var;

    public HWVer(byte[] var) {
        this.var = var;
    }

    public byte[] getVar() {
        return var;
    }
}
