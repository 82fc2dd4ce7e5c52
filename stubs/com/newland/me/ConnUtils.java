package com.newland.me;

import standin.Reader;

/**
 * Stand-in for the Newland reader SDK's entry point (com.newland.me.ConnUtils), which is not in
 * the tree and not served: it hands out the one DeviceManager of a simulated Newland ME30 reader
 * and loads without touching Android. A test or the program's start sets the reader up with
 * setUp(sn, model) and hands it a card with insertCard(...); PinInput loads the working keys and
 * computes MAC and PIN blocks under them (see standin.Reader).
 */
public class ConnUtils {
    private static final Reader READER = new Reader();
    private static final DeviceManager DEVICE_MANAGER = new DeviceManager(READER);

    /** Seam: a fresh reader with this serial (its CSN). */
    public static void setUp(String sn, String model) {
        READER.setUp(sn, model);
    }

    /** Seam: the card the next read finds (see standin.Reader#insertCard). */
    public static void insertCard(String pan, String track2, String track3, String expiry,
                                  String iccData, String cardSeqNo, String pin) {
        READER.insertCard(pan, track2, track3, expiry, iccData, cardSeqNo, pin);
    }

    public static DeviceManager getDeviceManager() {
        return DEVICE_MANAGER;
    }
}
