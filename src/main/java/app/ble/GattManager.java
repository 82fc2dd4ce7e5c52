/*
 * Hands the GATT handle from each connect event to an RssiReader, which serves as the command
 * writer, and through applyGatt or setGatt to the OtaUpdater singleton.
 */
package app.ble;

import android.bluetooth.BluetoothGatt;

import app.ble.transport.OtaUpdater;
import app.ble.transport.RssiReader;
import org.comm.connection.ConnectEvent;

public class GattManager {

    private RssiReader commandWriter = new RssiReader();

    public void onEvent(ConnectEvent connected) {
        commandWriter.setGatt(connected.getGatt());
    }

    public RssiReader getCommandWriter() {
        return commandWriter;
    }

    public void setGatt(BluetoothGatt gatt) {
        applyGatt(gatt);
    }

    public void applyGatt(BluetoothGatt gatt) {
        // A null handle is skipped, so OtaUpdater keeps whatever handle it had before.
        if (gatt != null) {
            OtaUpdater.getInstance().setGatt(gatt);
        }
    }

}
