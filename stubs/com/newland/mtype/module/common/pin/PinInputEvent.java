package com.newland.mtype.module.common.pin;

import com.newland.mtype.event.AbstractProcessDeviceEvent;

/** Stand-in for the Newland reader SDK's PIN entry result (com.newland.mtype.module.common.pin), which is not in the tree. */
public class PinInputEvent extends AbstractProcessDeviceEvent {
    private final byte[] encrypPin;
    private final int inputLen;

    public PinInputEvent(byte[] encrypPin, int inputLen) {
        super(State.SUCCESS, null);
        this.encrypPin = encrypPin;
        this.inputLen = inputLen;
    }

    /** The PIN block under the PIN key; eight zero bytes when no PIN was typed. */
    public byte[] getEncrypPin() {
        return encrypPin;
    }

    public int getInputLen() {
        return inputLen;
    }
}
