package com.newland.mtype.module.common.pin;

import com.newland.mtype.DeviceRTException;

import java.util.concurrent.TimeUnit;

import standin.Reader;

/**
 * Stand-in for the Newland reader SDK's PIN pad (com.newland.mtype.module.common.pin.PinInput),
 * which is not in the tree: working keys by slot, the UnionPay ECB MAC, and PIN entry, where the
 * holder types the PIN given with the inserted card.
 */
public class PinInput {
    private static final int ERROR_KEY_CHECK = 3;
    private static final int ERROR_NO_KEY = 4;
    private final Reader reader;

    public PinInput(Reader reader) {
        this.reader = reader;
    }

    /** Keeps key in slot index when check is its check value; throws otherwise. */
    public void loadWorkingKeyAndVerify(WorkingKeyType type, int mainKeyIndex, int index, byte[] key, byte[] check) {
        if (!reader.loadKey(index, key, check)) {
            throw new DeviceRTException(ERROR_KEY_CHECK, type + " key check value mismatch");
        }
    }

    /** The MAC's 8 characters in ASCII. */
    public byte[] calcMac(MacAlgorithm algorithm, WorkingKey key, byte[] data) {
        byte[] mac = reader.mac(key.getIndex(), data);
        if (mac == null) {
            throw new DeviceRTException(ERROR_NO_KEY, "no key in slot " + key.getIndex());
        }
        return mac;
    }

    public PinInputEvent startStandardPinInput(WorkingKey key, PinManageType manageType, AccountInputType accountType, String pan,
                                               int maxLength, byte[] padding, boolean enter, String note, long timeout, TimeUnit unit) {
        if (reader.pin == null) {
            return new PinInputEvent(new byte[8], 0);
        }
        byte[] pinBlock = reader.pinBlock(key.getIndex(), reader.pin, pan);
        if (pinBlock == null) {
            throw new DeviceRTException(ERROR_NO_KEY, "no key in slot " + key.getIndex());
        }
        return new PinInputEvent(pinBlock, reader.pin.length());
    }
}
