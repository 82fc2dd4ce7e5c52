package com.dorvovan.oaf.device;

/**
 * File download reply, kept as given.
 */
public class ResultVarL0 {
    private final byte[] var;

    public ResultVarL0(byte[] var) {
        this.var = var;
    }

    public byte[] getVar() {
        return var;
    }
}
