package com.renritec.jhlblueconn;

import com.renritec.bluetooth.ibridge.BluetoothIBridgeDevice;

import java.util.ArrayList;
import java.util.Map;

/**
 * Stand-in for the JHL reader SDK's callback interface (obfuscated c_2 in
 * com.renritec.jhlblueconn), which is not in the tree; the methods JhlPosDevice implements. The
 * stand-in connection a_2 calls them on the main thread.
 */
public interface c_2 {
    /** Device info: "SN". */
    void a(Map<String, String> info);

    /** Operation timeout. */
    void a();

    /** Command result: 24 PAN (data), 56 working key, 55 MAC (data), 52 master key; result 0 is success. */
    void a(int command, int result, String data);

    /** Card reading state: -30 timeout, 70 reader fault. */
    void a(int status);

    /**
     * Card read: PAN, CardType ("0" stripe, "1" IC), SzEntryMode, Pinblock (all F: none),
     * ExpireDate, Encrytrack2len, Encrytrack2, Encrytrack3len, Encrytrack3, PanSeqNo,
     * Track55len, Track55.
     */
    void b(Map<?, ?> card);

    /** Devices found by a scan. */
    void a(ArrayList<BluetoothIBridgeDevice> devices);

    /** Connecting. */
    void b();

    /** Connected. */
    void c();

    /** Connection failed. */
    void d();

    /** Disconnected. */
    void e();

    /** Scan timeout. */
    void f();

    /** Bluetooth off. */
    void g();

    /** Bluetooth on. */
    void h();

    /** Waiting for a card. */
    void i();

    /** IC card detected. */
    void j();
}
