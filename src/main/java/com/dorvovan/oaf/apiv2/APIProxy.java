package com.dorvovan.oaf.apiv2;

import com.dorvovan.oaf.mpos.BlueToothAPI;
import com.dorvovan.oaf.mpos.CardAPI;
import com.dorvovan.oaf.mpos.DeviceAPI;
import com.dorvovan.oaf.mpos.KeyAPI;

/**
 * Hands out the request objects of the SDK, one per kind for the process, each bound to the
 * caller's latest callback.
 */
public class APIProxy {

    private static BlueToothAPI blueToothAPI;
    private static DeviceAPI deviceAPI;
    private static KeyAPI keyAPI;
    private static CardAPI cardAPI;

    public static BlueToothOperateInterface getBlueTooth(BlueToothOperateListener listener) {
        if (blueToothAPI == null) {
            blueToothAPI = new BlueToothAPI();
        }
        blueToothAPI.setCallback(listener);
        return blueToothAPI;
    }

    public static RequestDeviceInterface getDevice(CallBackDeviceInterface callback) {
        if (deviceAPI == null) {
            deviceAPI = new DeviceAPI();
        }
        deviceAPI.setCallback(callback);
        return deviceAPI;
    }

    public static RequestKeyInterface getKey(CallBackKeyInterface callback) {
        if (keyAPI == null) {
            keyAPI = new KeyAPI();
        }
        keyAPI.setCallback(callback);
        return keyAPI;
    }

    public static RequestCardInterface getCard() {
        if (cardAPI == null) {
            cardAPI = new CardAPI();
        }
        return cardAPI;
    }
}
