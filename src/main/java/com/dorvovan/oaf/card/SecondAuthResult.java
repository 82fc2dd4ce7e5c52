package com.dorvovan.oaf.card;

/**
 * Result of the second authorisation, kept as given.
 */
public class SecondAuthResult {
    private final byte[] data;

    public SecondAuthResult(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
