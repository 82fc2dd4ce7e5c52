package com.dorvovan.oaf.card;

/**
 * Reply to the IC card state request, kept as given: byte 0 is 1 when a card is in the slot, byte
 * 1 is 1 when it is powered.
 */
public class ICCardState {
    private final byte[] data;

    public ICCardState(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
