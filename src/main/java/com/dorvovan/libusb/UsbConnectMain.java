/*
 * Singleton that subscribes itself to the default EventBus and forwards start and stop connect
 * events to one UsbConnector. init must run before any such event arrives, because the handlers
 * use the connector without a null check. Repeated init calls neither register twice nor replace
 * the connector.
 */
package com.dorvovan.libusb;

import android.content.Context;

import de.greenrobot.event.EventBus;
import org.ble.BleConstants;

public class UsbConnectMain {
    private static UsbConnectMain instance = new UsbConnectMain();
    private UsbConnector connector;

    private UsbConnectMain() {
    }

    public static UsbConnectMain getInstance() {
        return instance;
    }

    public void onEvent(BleConstants.StartConnectEvent event) {
        this.connector.startConnecting();
    }

    public void onEvent(BleConstants.StopConnectEvent event) {
        this.connector.stop();
    }

    public void init(Context context) {
        if (!EventBus.getDefault().isRegistered(instance)) {
            EventBus.getDefault().register(instance);
        }
        if (this.connector == null) {
            this.connector = new UsbConnector(context);
        }

    }

    /**
     * After this the instance gets no more events, but its connector is kept, so a later init
     * registers again and reuses it.
     */
    public void unRegister() {
        EventBus.getDefault().unregister(instance);
    }
}
