package com.torrofen.devicelibrary.manager;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

import com.dorvovan.standin.XgdReader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.OutputStream;
import java.util.UUID;

/**
 * Robolectric's GATT shadow with an XGD reader stand-in behind it: the reader's service offers a
 * write and a notify characteristic; what the phone writes goes to the reader, what the reader
 * answers comes back as notifications.
 */
@Implements(BluetoothGatt.class)
public class ShadowReaderGatt extends ShadowBluetoothGatt {
    static XgdReader reader;
    static BluetoothGatt gatt;
    private static final BluetoothGattCharacteristic WRITE = new BluetoothGattCharacteristic(UUID.randomUUID(),
            BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, BluetoothGattCharacteristic.PERMISSION_WRITE);
    private static final BluetoothGattCharacteristic NOTIFY = new BluetoothGattCharacteristic(UUID.randomUUID(),
            BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);

    /** Once the phone has asked for the GATT: the reader comes up and the link is reported connected. */
    static void connect(String address) {
        ShadowReaderGatt shadow = Shadow.extract(gatt);
        BluetoothGattService service = new BluetoothGattService(UUID.randomUUID(), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(WRITE);
        service.addCharacteristic(NOTIFY);
        shadow.addDiscoverableService(service);
        reader.start(new OutputStream() {
            @Override
            public void write(int b) {
                write(new byte[]{(byte) b}, 0, 1);
            }

            @Override
            public void write(byte[] b, int off, int len) {
                byte[] value = new byte[len];
                System.arraycopy(b, off, value, 0, len);
                synchronized (NOTIFY) {
                    NOTIFY.setValue(value);
                    shadow.getGattCallback().onCharacteristicChanged(gatt, NOTIFY);
                }
            }
        });
        shadow.notifyConnection(address);
    }

    @Implementation
    protected boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
        reader.feed(characteristic.getValue().clone());
        getGattCallback().onCharacteristicWrite(gatt, characteristic, BluetoothGatt.GATT_SUCCESS);
        return true;
    }
}
