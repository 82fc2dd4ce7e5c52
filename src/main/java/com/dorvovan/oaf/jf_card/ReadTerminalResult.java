package com.dorvovan.oaf.jf_card;

/**
 * Reply carrying the terminal's data, kept as given.
 */
public class ReadTerminalResult {
    private final byte[] data;

    public ReadTerminalResult(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
