/*
 * Base class for Bluetooth POS devices. It holds a device id that serves as both the connect
 * target and the identity that equals compares, plus a bonded flag and the last work key. The
 * constructor fixes the transport to Bluetooth.
 */
package com.torrofen.devicelibrary.pos.bluetooth;

import android.text.TextUtils;

import com.torrofen.devicelibrary.manager.PosDevice;
import com.torrofen.devicelibrary.model.Transport;

public abstract class BaseDevice extends PosDevice {

    protected String deviceId;
    private boolean bonded;
    protected Transport transport;
    /**
     * The working keys last given to signIn (the sign-in).
     */
    protected String workKey;

    public BaseDevice() {
        transport = Transport.Bluetooth;
    }

    public boolean isBonded() {
        return bonded;
    }

    public void setBonded(boolean bonded) {
        this.bonded = bonded;
    }


    public String getDeviceId() {
        return deviceId;
    }


    public void setDeviceId(String id) {
        deviceId = id;
    }

    /**
     * The Bluetooth address: the id that connect uses and equals compares.
     */
    public void setMacAddress(String macAddress) {
        setDeviceId(macAddress);
    }

    public String getConnectTarget() {
        return deviceId;
    }

    public String getWorkKey() {
        return workKey;
    }

    @Override
    public boolean equals(Object obj) {
        // Equality needs a non-empty id on this object and the same id on another BaseDevice, so a
        // device with a null or empty id is not equal even to itself.
        return !TextUtils.isEmpty(getDeviceId()) && obj instanceof BaseDevice
                && getDeviceId().equals(((BaseDevice) obj).getDeviceId());
    }
}
