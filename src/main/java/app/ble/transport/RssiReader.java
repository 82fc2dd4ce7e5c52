/*
 * Keeps the GATT handle from the latest connect and asks it for the remote signal strength;
 * setGatt must be called before readRssi.
 */
package app.ble.transport;

import android.bluetooth.BluetoothGatt;

public class RssiReader implements RssiReadable {

    private BluetoothGatt gatt;

    public void setGatt(BluetoothGatt gatt) {
        this.gatt = gatt;
    }

    @Override
    public void readRssi() {
        gatt.readRemoteRssi();
    }

}
