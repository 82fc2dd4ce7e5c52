package com.dorvovan.oaf.jf_card;

/**
 * Reply carrying encrypted IC data, kept as given.
 */
public class EncryptIcDataResult {
    private final byte[] data;

    public EncryptIcDataResult(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
