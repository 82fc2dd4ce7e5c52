package com.dorvovan.oaf.mpos;

import com.dorvovan.oaf.apiv2.CallBackPeripheralInterface;
import com.dorvovan.oaf.peripheral.ResultInputAmount;
import com.dorvovan.oaf.peripheral.ResultInputPIN;

/**
 * Relays the PIN and amount entered on the reader to the peripheral callback on the main thread.
 * Events are dropped while no callback is set.
 */
public class PeripheralEventSubscriber {
    private CallBackPeripheralInterface peripheralCallback;

    public void setPeripheralCallback(CallBackPeripheralInterface peripheralCallback) {
        this.peripheralCallback = peripheralCallback;
    }

    public void onEventMainThread(ResultInputPIN resultInputPIN) {
        if (peripheralCallback != null) {
            peripheralCallback.onReceiveInputPIN(resultInputPIN);
        }
    }

    public void onEventMainThread(ResultInputAmount resultInputAmount) {
        if (peripheralCallback != null) {
            peripheralCallback.onReceiveInputAmount(resultInputAmount);
        }
    }
}
