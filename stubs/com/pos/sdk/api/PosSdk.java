package com.pos.sdk.api;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.drarevia.sdk.config.Listener;

import java.text.SimpleDateFormat;
import java.util.Date;

import standin.Reader;

/**
 * Stand-in for the XcPos reader SDK (com.pos.sdk.api.PosSdk), which is not in the tree and not
 * served: a simulated XcPos reader with only the members XcPosDevice calls. It answers through
 * SdkCallback on the main thread. A test or the program's start sets the reader up with
 * setUp(sn, model) and hands it a card with insertCard(...); signIn loads the working keys, MAC
 * and PIN blocks are computed under them (see standin.Reader).
 */
public class PosSdk {
    /** Failure codes in the "code" of onFailure. */
    public static final int CODE_NOT_CONNECTED = 0;
    public static final int CODE_KEY_ERROR = 3;
    public static final int CODE_TIMEOUT = 4;
    private static final int PIN_KEY = 0;
    private static final int MAC_KEY = 1;
    private static final int TRACK_KEY = 2;
    private static final Reader READER = new Reader();

    /** Seam: a fresh reader with this serial. */
    public static void setUp(String sn, String model) {
        READER.setUp(sn, model);
    }

    /** Seam: the card the next read finds (see standin.Reader#insertCard). */
    public static void insertCard(String pan, String track2, String track3, String expiry,
                                  String iccData, String cardSeqNo, String pin) {
        READER.insertCard(pan, track2, track3, expiry, iccData, cardSeqNo, pin);
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Listener listener;
    private SdkCallback callback;
    private boolean connected;

    public PosSdk(Context context) {
        this.context = context;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** The callback that hears how connectByAddress ends. */
    public void setCallback(SdkCallback callback) {
        this.callback = callback;
    }

    public boolean isConnected() {
        return connected;
    }

    public boolean isBluetoothEnabled() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    /** Links to the reader at this Bluetooth address; the callback set then hears the outcome. */
    public void connectByAddress(String address) {
        connected = BluetoothAdapter.checkBluetoothAddress(address);
        handler.post(() -> {
            if (connected) {
                callback.onSuccess(new Bundle());
            } else {
                callback.onFailure(failure(CODE_NOT_CONNECTED));
            }
        });
    }

    /** Opens a session on the linked reader; the Listener hears onOpen. */
    public void connect() {
        if (connected && listener != null) {
            handler.post(() -> listener.onOpen());
        }
    }

    public void disconnect() {
        connected = false;
        if (listener != null) {
            handler.post(() -> listener.onClose());
        }
    }

    /** "serial": the reader's serial number. */
    public void readDeviceInfo(SdkCallback cb, int timeout) {
        Bundle info = new Bundle();
        info.putString("serial", READER.sn);
        answer(cb, info);
    }

    /** Loads the track, PIN and MAC keys, each 32 hex digits (a single-DES key zero padded) and an 8-digit check value. */
    public void signIn(int type, String trackKey, String pinKey, String macKey, SdkCallback cb, int timeout) {
        boolean loaded = load(TRACK_KEY, trackKey) && load(PIN_KEY, pinKey) && load(MAC_KEY, macKey);
        answer(cb, loaded ? new Bundle() : failure(CODE_KEY_ERROR));
    }

    /**
     * Reads the card in the reader: readMode ("02" stripe, "05" IC), transDate (yyMMdd),
     * transTime (HHmmss), cardNum, transAmount, encyTrack2, encyTrack3, cardSn, cardDate (YYMM for
     * a stripe, YYMMDD for an IC card) and arpc (the IC card's data).
     */
    public void readCard(int modes, String type, String amount, byte flag, SdkCallback cb, int timeout) {
        if (!READER.hasCard()) {
            answer(cb, failure(CODE_TIMEOUT));
            return;
        }
        boolean ic = READER.isIcCard();
        Date now = new Date();
        Bundle card = new Bundle();
        card.putString("readMode", ic ? "05" : "02");
        card.putString("transDate", new SimpleDateFormat("yyMMdd").format(now));
        card.putString("transTime", new SimpleDateFormat("HHmmss").format(now));
        card.putString("cardNum", READER.pan);
        card.putString("transAmount", amount);
        card.putString("encyTrack2", READER.track2);
        card.putString("encyTrack3", READER.track3);
        card.putString("cardSn", READER.cardSeqNo);
        card.putString("cardDate", ic ? READER.expiryDate() : READER.expiry);
        card.putString("arpc", ic ? READER.iccData : null);
        answer(cb, card);
    }

    /** "data": the MAC of data under the MAC key, as hex of its 8 characters. */
    public void calcMac(int keyIndex, byte[] data, SdkCallback cb, int timeout) {
        byte[] mac = READER.mac(MAC_KEY, data);
        answer(cb, mac == null ? failure(CODE_KEY_ERROR) : result(Reader.hex(mac)));
    }

    /** "data": the PIN block of pin and account under the PIN key, in hex. */
    public void calcPinDes(String account, String keyIndex, String pin, String random, int mode, SdkCallback cb, int timeout) {
        byte[] pinBlock = READER.pinBlock(PIN_KEY, pin, account);
        answer(cb, pinBlock == null ? failure(CODE_KEY_ERROR) : result(Reader.hex(pinBlock)));
    }

    private boolean load(int slot, String key) {
        return key.length() == 40 && READER.loadKey(slot, Reader.unhex(key.substring(0, 32)), Reader.unhex(key.substring(32)));
    }

    /** Starts cb, then ends it with data: a Bundle holding "code" is a failure. */
    private void answer(SdkCallback cb, Bundle data) {
        boolean failed = !connected || data.containsKey("code");
        Bundle answer = connected ? data : failure(CODE_NOT_CONNECTED);
        handler.post(() -> {
            cb.onStart();
            if (failed) {
                cb.onFailure(answer);
            } else {
                cb.onSuccess(answer);
            }
        });
    }

    private static Bundle failure(int code) {
        Bundle data = new Bundle();
        data.putInt("code", code);
        return data;
    }

    private static Bundle result(String value) {
        Bundle data = new Bundle();
        data.putString("data", value);
        return data;
    }
}
