package com.itron.c.a;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;

import com.itron.a.e.a_2;

import standin.Reader;

/**
 * Stand-in for the Itron reader SDK's controller (obfuscated c_2 in com.itron.c.a), which is not
 * in the tree and not served: a simulated Itron reader (121B, M7 or i31) with only the members
 * ItronDevice calls. Its commands block and return an h (null while no reader is linked). A test
 * or the program's start sets the reader up with setUp(sn, model) and hands it a card with
 * insertCard(...); a(byte[] x3) loads the working keys, MAC and PIN blocks are computed under them
 * (see standin.Reader).
 */
public class c_2 {
    private static final int PIN_KEY = 0;
    private static final int MAC_KEY = 1;
    private static final int TRACK_KEY = 2;
    private static final Reader READER = new Reader();

    /** Seam: a fresh reader with this serial (hex digits) and model ("121B", "M7" or "i31"). */
    public static void setUp(String sn, String model) {
        READER.setUp(sn, model);
    }

    /** Seam: the card the next read finds (see standin.Reader#insertCard). */
    public static void insertCard(String pan, String track2, String track3, String expiry,
                                  String iccData, String cardSeqNo, String pin) {
        READER.insertCard(pan, track2, track3, expiry, iccData, cardSeqNo, pin);
    }

    private j listener;
    private boolean prompt;
    private String address;
    private boolean connected;

    public static c_2 a(Context context, j listener) {
        c_2 controller = new c_2();
        controller.listener = listener;
        return controller;
    }

    public void a(j listener) {
        this.listener = listener;
    }

    /** Whether the reader prompts on its screen. */
    public void a(boolean prompt) {
        this.prompt = prompt;
    }

    /** Links to the reader at this Bluetooth address: 0 when linked. */
    public int d(String address) {
        connected = address != null && BluetoothAdapter.checkBluetoothAddress(address);
        this.address = address;
        return connected ? 0 : -1;
    }

    public boolean u() {
        return connected;
    }

    /** Unlinks the reader at this address. */
    public void a(String address) {
        if (address != null && address.equals(this.address)) {
            connected = false;
        }
    }

    /** Closes the link. */
    public void b() {
        connected = false;
    }

    /** Device type and serial number. */
    public h e() {
        if (!connected) {
            return null;
        }
        h result = new h();
        result.s = "121B".equals(READER.model) ? 6 : "M7".equals(READER.model) ? 10 : "i31".equals(READER.model) ? 9 : -1;
        result.y = Reader.unhex(READER.sn);
        return result;
    }

    /** Loads the PIN, MAC and track keys, each 16 key bytes then a 4-byte check value. */
    public h a(byte[] pinKey, byte[] macKey, byte[] trackKey) {
        if (!connected) {
            return null;
        }
        h result = new h();
        boolean loaded = load(PIN_KEY, pinKey) && load(MAC_KEY, macKey) && load(TRACK_KEY, trackKey);
        result.G = loaded ? a_2.OK : a_2.KEY_CHECK_FAILED;
        return result;
    }

    /** Reads a card (121B, i31). */
    public h a(byte mode, byte[] tradeType, String random, String amount, String extra, int timeout, u params, q protocol) {
        return readCard();
    }

    /** Reads a card (M7). */
    public h a(int command, int swipe, int icc, int nfc, byte[] tradeType, String random, String amount, String extra, int timeout, u params) {
        return readCard();
    }

    /** MAC of data under the MAC key (M7). */
    public h b(int keyIndex, int mode, byte[] random, byte[] data) {
        return mac(data);
    }

    /** MAC of data under the MAC key (121B, i31). */
    public h a(int keyIndex, int mode, int type, byte[] random, byte[] extra, byte[] data) {
        return mac(data);
    }

    /**
     * PIN block: pinenc is the clear PIN block under the DES key made by encrypting random with
     * the first half of the PIN key; the reader gives it back under the whole PIN key.
     */
    public h a(byte[] random, byte[] pinenc) {
        if (!connected) {
            return null;
        }
        h result = new h();
        byte[] key = READER.key(PIN_KEY);
        if (key == null) {
            result.G = a_2.NO_KEY;
            return result;
        }
        byte[] half = new byte[16];
        System.arraycopy(key, 0, half, 0, 8);
        System.arraycopy(key, 0, half, 8, 8);
        byte[] session = Reader.encrypt(half, random);
        result.m = Reader.encrypt(key, Reader.decrypt(session, pinenc));
        return result;
    }

    private boolean load(int slot, byte[] keyAndCheck) {
        if (keyAndCheck.length != 20) {
            return false;
        }
        byte[] key = new byte[16];
        byte[] check = new byte[4];
        System.arraycopy(keyAndCheck, 0, key, 0, 16);
        System.arraycopy(keyAndCheck, 16, check, 0, 4);
        return READER.loadKey(slot, key, check);
    }

    private h mac(byte[] data) {
        if (!connected) {
            return null;
        }
        h result = new h();
        result.M = READER.mac(MAC_KEY, data);
        if (result.M == null) {
            result.G = a_2.NO_KEY;
        }
        return result;
    }

    private h readCard() {
        if (!connected) {
            return null;
        }
        listener.l_();
        if (!READER.hasCard()) {
            listener.k_();
            return null;
        }
        boolean ic = READER.isIcCard();
        if (ic) {
            listener.o();
        }
        String track2 = READER.track2 == null ? "" : READER.track2;
        String track3 = READER.track3 == null ? "" : READER.track3;
        h result = new h();
        result.ah = ic ? 1 : 0;
        result.Q = READER.pan.getBytes();
        result.S = result.Q;
        result.al = ic ? Reader.unhex(READER.iccData) : null;
        result.am = READER.expiry.getBytes();
        result.ai = READER.cardSeqNo == null ? null : Reader.unhex(READER.cardSeqNo);
        result.N = Reader.unhex(track2 + track3);
        result.C = new byte[]{0, (byte) track2.length(), (byte) track3.length()};
        byte[] ksn = new byte[8];
        byte[] sn = Reader.unhex(READER.sn);
        for (int i = 0; i < 8; i++) {
            ksn[i] = ic ? (i < sn.length ? sn[i] : 0) : (byte) 0xFF;
        }
        result.L = ksn;
        return result;
    }
}
