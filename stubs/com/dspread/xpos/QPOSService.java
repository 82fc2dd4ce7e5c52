package com.dspread.xpos;

import android.content.Context;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.Map;

import standin.Reader;

/**
 * Stand-in for the Dspread QPOS reader SDK (com.dspread.xpos.QPOSService), which is not in the
 * tree and not served: a simulated QPOS reader with only the members DspreadDevice calls, under
 * the names it calls. It reports through the listener l on the Handler it was given. A test or
 * the program's start sets the reader up with setUp(sn, model) and hands it a card with
 * insertCard(...); working keys arrive through a(String x6), MAC and PIN blocks are computed
 * under them (see standin.Reader).
 */
public class QPOSService {
    public enum d_2 { BLUETOOTH_2Mode }

    public enum i { START }

    public enum m { APPROVED }

    public enum n { GOODS }

    /** Card read results. */
    public enum h { NONE, NO_RESPONSE, NFC_DECLINED, ICC, NOT_ICC, BAD_SWIPE, MCR, NFC_ONLINE, NFC_OFFLINE }

    /** Errors. */
    public enum j { CMD_TIMEOUT, DEVICE_BUSY, DEVICE_RESET, UNKNOWN, TIMEOUT }

    /** Working key update results. */
    public enum o { UPDATE_SUCCESS, UPDATE_FAIL, UPDATE_PACKET_VEFIRY_ERROR, UPDATE_PACKET_LEN_ERROR }

    /** Display messages. */
    public enum f_2 { CLEAR_DISPLAY_MSG, PLEASE_WAIT, REMOVE_CARD, TRY_ANOTHER_INTERFACE, PROCESSING, INPUT_PIN_ING, MAG_TO_ICC_TRADE, INPUT_OFFLINE_PIN_ONLY }

    /**
     * The reader's callbacks. Called here: f() connected, g() disconnected, h() no reader,
     * a(Hashtable) id (posId, isKeyboard), b() amount wanted, i() PIN wanted, a(h, Hashtable)
     * card read, e() time wanted, c() server check, a(String) online request with the card's
     * TLV, a(m) transaction result, f(String) MAC, g(String) PIN block, a(o) key update,
     * a(j) error.
     */
    public interface l {
        void a();
        void a(Hashtable<String, String> posId);
        void b(Hashtable<String, String> posinfo);
        void a(h result, Hashtable<String, String> decodeData);
        void b();
        void a(ArrayList<String> applist);
        void c();
        void d();
        void a(String data);
        void e();
        void a(m arg0);
        void b(String arg0);
        void c(String arg0);
        void f();
        void g();
        void h();
        void a(j arg0);
        void a(f_2 arg0);
        void d(String arg0);
        void c(Hashtable<String, String> arg0);
        void a(boolean arg0, String arg1, String arg2, int arg3);
        void a(boolean arg0);
        void a(boolean arg0, String arg1, int arg2);
        void b(boolean arg0);
        void e(String arg0);
        void a(byte[] arg0);
        void f(String arg0);
        void a(o result);
        void a(boolean arg0, String arg1);
        void i();
        void c(boolean arg0);
        void a(LinkedHashMap<Integer, String> arg0);
        void j();
        void k();
        void l();
        void m();
        void d(Hashtable<String, String> arg0);
        void d(boolean arg0);
        void b(o arg0);
        void a(HashMap<String, String> downloadRsaPublicKey);
        void a(int arg0, String arg1, String arg2);
        void a(boolean arg0, Hashtable<String, String> arg1);
        void g(String pindata);
        void h(String paramString);
        void b(boolean arg0, Hashtable<String, Object> arg1);
        void b(boolean arg0, String arg1);
        void b(boolean arg0, String arg1, int arg2);
        void b(boolean arg0, String arg1, String arg2, int arg3);
        void e(boolean arg0);
        void i(String arg0);
        void c(boolean arg0, String arg1);
        void f(boolean arg0);
        void g(boolean arg0);
    }

    private static final int PIN_KEY = 0;
    private static final int TRACK_KEY = 1;
    private static final int MAC_KEY = 2;
    private static final Reader READER = new Reader();

    /** Seam: a fresh reader with this SN (its posId) and model ("A36": the keyboard reader). */
    public static void setUp(String sn, String model) {
        READER.setUp(sn, model);
    }

    /** Seam: the card the next trade reads (see standin.Reader#insertCard). */
    public static void insertCard(String pan, String track2, String track3, String expiry,
                                  String iccData, String cardSeqNo, String pin) {
        READER.insertCard(pan, track2, track3, expiry, iccData, cardSeqNo, pin);
    }

    private Context context;
    private Handler handler;
    private l listener;
    private boolean connected;
    private String amount;
    private String terminalTime;

    public static QPOSService c(d_2 mode) {
        return new QPOSService();
    }

    public void b(Context context) {
        this.context = context;
    }

    public void a(Handler handler, l listener) {
        this.handler = handler;
        this.listener = listener;
    }

    /** Debug log switch. */
    public void f(boolean debug) {
    }

    /** Connects over Bluetooth to the reader at address. */
    public void a(boolean blueTooth, int timeout, String address) {
        if (address == null || address.isEmpty()) {
            handler.post(() -> listener.h());
            return;
        }
        connected = true;
        handler.post(() -> listener.f());
    }

    /** Asks the reader's id. */
    public void J() {
        if (!connected) {
            handler.post(() -> listener.h());
            return;
        }
        Hashtable<String, String> id = new Hashtable<String, String>();
        id.put("posId", READER.sn);
        id.put("isKeyboard", String.valueOf("A36".equals(READER.model)));
        handler.post(() -> listener.a(id));
    }

    public void u() {
        connected = false;
        handler.post(() -> listener.g());
    }

    /** Loads the PIN, track and MAC working keys (32 hex digits each) with their check values. */
    public void a(String pinKey, String pinCheck, String trackKey, String trackCheck, String macKey, String macCheck) {
        o result;
        if (pinKey.length() != 32 || trackKey.length() != 32 || macKey.length() != 32) {
            result = o.UPDATE_PACKET_LEN_ERROR;
        } else if (READER.loadKey(PIN_KEY, Reader.unhex(pinKey), Reader.unhex(pinCheck))
                && READER.loadKey(TRACK_KEY, Reader.unhex(trackKey), Reader.unhex(trackCheck))
                && READER.loadKey(MAC_KEY, Reader.unhex(macKey), Reader.unhex(macCheck))) {
            result = o.UPDATE_SUCCESS;
        } else {
            result = o.UPDATE_FAIL;
        }
        handler.post(() -> listener.a(result));
    }

    /** MAC of the hex data under the MAC key, given back as its 8 characters. */
    public void a(String data, int timeout) {
        byte[] mac = READER.mac(MAC_KEY, Reader.unhex(data));
        if (mac == null) {
            handler.post(() -> listener.a(j.UNKNOWN));
        } else {
            handler.post(() -> listener.f(new String(mac)));
        }
    }

    /** Encrypts a hex PIN block under the PIN key. */
    public void a(int keyIndex, String pinBlock, int timeout) {
        byte[] key = READER.key(PIN_KEY);
        if (key == null) {
            handler.post(() -> listener.a(j.UNKNOWN));
        } else {
            handler.post(() -> listener.g(Reader.hex(Reader.encrypt(key, Reader.unhex(pinBlock)))));
        }
    }

    /** Starts a trade: the reader first asks the amount. */
    public void i(int timeout) {
        handler.post(() -> listener.b());
    }

    /** The trade's amount; the reader then reads the card in it. */
    public void a(String amount, String cashback, String currency, n type) {
        this.amount = amount;
        if (!READER.hasCard()) {
            handler.post(() -> listener.a(j.CMD_TIMEOUT));
        } else if (READER.isIcCard()) {
            handler.post(() -> listener.a(h.ICC, new Hashtable<String, String>()));
        } else {
            handler.post(() -> listener.i());
        }
    }

    /** The PIN for a swiped card; empty: the one the holder typed on the reader. */
    public void p(String pin) {
        if (pin.isEmpty()) {
            pin = READER.pin;
        }
        byte[] pinBlock = pin == null ? null : READER.pinBlock(PIN_KEY, pin, READER.pan);
        Hashtable<String, String> card = new Hashtable<String, String>();
        card.put("maskedPAN", READER.pan);
        card.put("expiryDate", READER.expiry);
        card.put("pinBlock", pinBlock == null ? "" : Reader.hex(pinBlock));
        card.put("encTrack2", READER.track2 == null ? "" : READER.track2);
        card.put("encTrack3", READER.track3 == null ? "" : READER.track3);
        card.put("track2Length", String.valueOf(card.get("encTrack2").length()));
        card.put("track3Length", String.valueOf(card.get("encTrack3").length()));
        handler.post(() -> listener.a(h.MCR, card));
    }

    /** Starts EMV on the inserted IC card: the reader asks the time. */
    public void b(i mode) {
        handler.post(() -> listener.e());
    }

    /** The terminal time (yyyyMMddHHmmss); the reader then asks whether the server is reachable. */
    public void o(String time) {
        terminalTime = time;
        handler.post(() -> listener.c());
    }

    /** With the server reachable the reader asks to go online with the card's data. */
    public void l(boolean serverConnected) {
        if (!serverConnected) {
            return;
        }
        String seqNo = READER.cardSeqNo == null ? "" : Reader.tlv("5F34", READER.cardSeqNo);
        String data = Reader.tlv("5A", READER.pan) + Reader.tlv("57", READER.track2)
                + Reader.tlv("5F24", READER.expiryDate()) + seqNo
                + Reader.tlv("9A", terminalTime.substring(2, 8))
                + Reader.tlv("9F02", String.format("%012d", Long.parseLong(amount))) + READER.iccData;
        handler.post(() -> listener.a(data));
    }

    /** The host's answer (TLV with 8A); an authorisation code of "00" approves. */
    public void n(String result) {
        if ("3030".equals(Reader.parseTlv(result).get("8A"))) {
            handler.post(() -> listener.a(m.APPROVED));
        }
    }

    /** Decodes an online request's TLV into the card's fields; "iccdata" is its TLV without the card number, track 2 and expiry. */
    public Hashtable<String, String> r(String data) {
        Map<String, String> tlv = Reader.parseTlv(data);
        Hashtable<String, String> card = new Hashtable<String, String>();
        card.put("maskedPAN", stripPad(tlv.get("5A")));
        card.put("encTrack2", stripPad(tlv.get("57")));
        card.put("track2Length", String.valueOf(card.get("encTrack2").length()));
        card.put("encTrack3", "");
        card.put("track3Length", "0");
        card.put("iccCardAppexpiryDate", tlv.get("5F24"));
        if (tlv.containsKey("5F34")) {
            card.put("cardSquNo", tlv.get("5F34"));
        }
        StringBuilder iccData = new StringBuilder();
        for (Map.Entry<String, String> item : tlv.entrySet()) {
            if (!item.getKey().equals("5A") && !item.getKey().equals("57") && !item.getKey().equals("5F24")) {
                iccData.append(Reader.tlv(item.getKey(), item.getValue()));
            }
        }
        card.put("iccdata", iccData.toString());
        return card;
    }

    /** The contactless card's TLV data. */
    public Hashtable<String, Object> G() {
        Hashtable<String, Object> data = new Hashtable<String, Object>();
        data.put("tlv", READER.iccData == null ? "" : READER.iccData);
        return data;
    }

    private static String stripPad(String value) {
        return value.endsWith("F") ? value.substring(0, value.length() - 1) : value;
    }
}
