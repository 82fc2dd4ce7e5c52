package com.dorvovan.oaf.device;

/**
 * Whether the reader took the serial number.
 */
public class SetSNResult {
    private final boolean ok;

    public SetSNResult(boolean ok) {
        this.ok = ok;
    }

    public boolean isOK() {
        return ok;
    }
}
