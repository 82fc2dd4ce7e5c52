package com.renritec.jhlblueconn;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import standin.Reader;

/**
 * Stand-in for the JHL reader SDK's connection (obfuscated a_2 in com.renritec.jhlblueconn), which
 * is not in the tree and not served: a simulated JHL M60 reader with only the members
 * JhlPosDevice calls. It reports through c_2 on the main thread. A test or the program's start
 * sets the reader up with setUp(sn, model) and hands it a card with insertCard(...); e(byte[])
 * loads the working keys, MAC and PIN blocks are computed under them (see standin.Reader).
 */
public class a_2 {
    private static final int PIN_KEY = 0;
    private static final int MAC_KEY = 1;
    private static final int TRACK_KEY = 2;
    private static final int PAN_MODE = 4;
    private static final Reader READER = new Reader();

    /** Seam: a fresh reader with this SN. */
    public static void setUp(String sn, String model) {
        READER.setUp(sn, model);
    }

    /** Seam: the card the next swipe reads (see standin.Reader#insertCard). */
    public static void insertCard(String pan, String track2, String track3, String expiry,
                                  String iccData, String cardSeqNo, String pin) {
        READER.insertCard(pan, track2, track3, expiry, iccData, cardSeqNo, pin);
    }

    private final c_2 callback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean connected;

    private a_2(c_2 callback) {
        this.callback = callback;
    }

    public static a_2 a(c_2 callback, Context context) {
        return new a_2(callback);
    }

    /** Connects to the reader at this Bluetooth address. */
    public void a(String address) {
        if (address == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
            handler.post(() -> callback.d());
            return;
        }
        handler.post(() -> callback.b());
        connected = true;
        handler.post(() -> callback.c());
    }

    /** Reads the device info. */
    public void h() {
        Map<String, String> info = new HashMap<String, String>();
        info.put("SN", READER.sn);
        handler.post(() -> callback.a(info));
    }

    /** Resets the reader, ending what it was doing. */
    public void e() {
    }

    public void f() {
        connected = false;
        handler.post(() -> callback.e());
    }

    /**
     * Loads the working keys: PIN key (16 bytes) and check (4), MAC key (8, then 8 zero bytes) and
     * check (4), track key (16) and check (4).
     */
    public void e(byte[] keys) {
        boolean loaded = keys.length == 60
                && READER.loadKey(PIN_KEY, part(keys, 0, 16), part(keys, 16, 4))
                && READER.loadKey(MAC_KEY, part(keys, 20, 16), part(keys, 36, 4))
                && READER.loadKey(TRACK_KEY, part(keys, 40, 16), part(keys, 56, 4));
        handler.post(() -> callback.a(56, loaded ? 0 : 1, ""));
    }

    /** MAC of data under the MAC key, as hex of its 8 characters. */
    public void f(byte[] data) {
        byte[] mac = READER.mac(MAC_KEY, data);
        handler.post(() -> callback.a(55, mac == null ? 1 : 0, mac == null ? "" : Reader.hex(mac)));
    }

    /** Waits for a card: mode 4 reads only its number, any other mode reads the whole card. */
    public void a(long time, long amount, int mode) {
        handler.post(() -> callback.i());
        if (!READER.hasCard()) {
            handler.post(() -> callback.a(-30));
            return;
        }
        if (mode == PAN_MODE) {
            handler.post(() -> callback.a(24, 0, READER.pan));
            return;
        }
        boolean ic = READER.isIcCard();
        if (ic) {
            handler.post(() -> callback.j());
        }
        byte[] pinBlock = READER.pin == null ? null : READER.pinBlock(PIN_KEY, READER.pin, READER.pan);
        if (READER.pin != null && pinBlock == null) {
            handler.post(() -> callback.a(70));
            return;
        }
        Map<String, String> card = new HashMap<String, String>();
        card.put("PAN", READER.pan);
        card.put("CardType", ic ? "1" : "0");
        card.put("SzEntryMode", (ic ? "05" : "02") + (pinBlock == null ? "2" : "1"));
        card.put("Pinblock", pinBlock == null ? "FFFFFFFFFFFFFFFF" : Reader.hex(pinBlock));
        card.put("ExpireDate", READER.expiry);
        card.put("Encrytrack2len", READER.track2 == null ? "" : String.valueOf(READER.track2.length()));
        card.put("Encrytrack2", READER.track2 == null ? "" : READER.track2);
        card.put("Encrytrack3len", READER.track3 == null ? "" : String.valueOf(READER.track3.length()));
        card.put("Encrytrack3", READER.track3 == null ? "" : READER.track3);
        card.put("PanSeqNo", READER.cardSeqNo == null ? "" : READER.cardSeqNo);
        card.put("Track55len", ic ? String.valueOf(READER.iccData.length() / 2) : "");
        card.put("Track55", ic ? READER.iccData : "");
        handler.post(() -> callback.b(card));
    }

    private static byte[] part(byte[] b, int from, int len) {
        byte[] p = new byte[len];
        System.arraycopy(b, from, p, 0, len);
        return p;
    }
}
