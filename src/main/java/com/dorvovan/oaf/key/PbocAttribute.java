package com.dorvovan.oaf.key;

/**
 * PBOC TLV data handed to the reader as given.
 */
public class PbocAttribute {
    private final byte[] tlv;

    public PbocAttribute(byte[] tlv) {
        this.tlv = tlv;
    }

    public byte[] getTlv() {
        return tlv;
    }
}
