package com.dorvovan.oaf.device;

/**
 * Reader date and time reply, kept as given (BCD YYYYMMDDhhmmss).
 */
public class DateTime {
    private final byte[] var;

    public DateTime(byte[] var) {
        this.var = var;
    }

    public byte[] getVar() {
        return var;
    }
}
