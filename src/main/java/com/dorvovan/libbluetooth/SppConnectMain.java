/*
 * Receives scan, stop, connect and disconnect events from the default EventBus and turns them into
 * calls on one DeviceScanner and one SppSession. init must run first: it stores the context the
 * scanner is built with, registers the singleton so its onEvent methods get events, and creates
 * the session.
 */
package com.dorvovan.libbluetooth;

import android.content.Context;

import de.greenrobot.event.EventBus;

import org.ble.BleConstants;

public class SppConnectMain {
    private Context context;
    private static SppConnectMain instance = new SppConnectMain();
    private DeviceScanner scanner;
    private SppSession session;

    private SppConnectMain() {}

    public static SppConnectMain getInstance() {
        return instance;
    }

    /**
     * The first request registers the found-device receiver. While the flag stays set, later
     * requests only restart discovery, so the receiver is not registered twice.
     */
    public void onEvent(BleConstants.StartScanEvent event) {
        if (scanner == null) {
            scanner = new DeviceScanner(context);
        }
        if (!DeviceScanner.scanning) {
            scanner.start();
            DeviceScanner.scanning = true;
        }
        else {
            scanner.startDiscovery();
        }
    }

    /**
     * Only unregisters the receiver and clears the flag; a discovery already running is not
     * cancelled here.
     */
    public void onEvent(BleConstants.StopScanEvent event) {
        if (scanner != null && DeviceScanner.scanning) {
            scanner.stop();
            DeviceScanner.scanning = false;
        }
    }

    /**
     * Events of any other connect type are ignored; the session exists only after init has run.
     */
    public void onEvent(BleConstants.ConnectEvent event) {
        if (event.getType() == BleConstants.ConnectType.SPP) {
            session.connect(event.getDevice(), true);
        }
    }

    public void onEvent(BleConstants.DisconnectEvent event) {
        if (event.getType() == BleConstants.ConnectType.SPP) {
            session.disconnect();
        }
    }

    public void init(Context context) {
        this.context = context;
        if (!EventBus.getDefault().isRegistered(instance)) {
            EventBus.getDefault().register(instance);
        }
        if (session == null) {
            session = new SppSession();
        }
    }

    public void unRegister() {
        if (EventBus.getDefault().isRegistered(instance)) {
            EventBus.getDefault().unregister(instance);
        }
    }
}
