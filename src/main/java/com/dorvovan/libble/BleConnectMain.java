package com.dorvovan.libble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;

import com.dorvovan.common.LogUtils;
import com.ota.core.OtaConstants;

import de.greenrobot.event.EventBus;

import java.util.UUID;

import org.ble.BleConstants;
import org.comm.connection.ConnectEvent;
import org.comm.connection.State;
import org.comm.connection.StateChangeEvent;
import org.comm.data.FrameData;
import org.comm.write.WriteFailEvent;
import org.comm.write.WriteSuccessEvent;

/**
 * BLE link to the reader: scans on StartScanEvent, connects the GATT on a BLE ConnectEvent, and
 * once the services are found posts a ConnectEvent with the reader's write characteristic (the
 * first writable one outside the OTA service, which OtaUpdater writes) after enabling
 * notifications on the first notifying one. Notifications
 * are posted as FrameData, write completions as WriteSuccessEvent or WriteFailEvent.
 */
public class BleConnectMain {

    private static BleConnectMain instance = new BleConnectMain();

    private static final UUID CCCD_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    private Context context;
    private BluetoothGatt gatt;
    private BleConstants.DeviceModel deviceModel;
    private BluetoothGattCharacteristic readerWrite;

    private BleConnectMain() {
    }

    public static BleConnectMain getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context;
        if (!EventBus.getDefault().isRegistered(instance)) {
            EventBus.getDefault().register(instance);
        }
    }

    public void uninit() {
        if (gatt != null) {
            gatt.close();
            gatt = null;
        }
        if (EventBus.getDefault().isRegistered(instance)) {
            EventBus.getDefault().unregister(instance);
        }
    }

    public void onEvent(BleConstants.StartScanEvent event) {
        BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner().startScan(scanCallback);
    }

    public void onEvent(BleConstants.StopScanEvent event) {
        BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner().stopScan(scanCallback);
    }

    public void onEvent(BleConstants.ConnectEvent event) {
        if (event.getType() != BleConstants.ConnectType.BLE) {
            return;
        }
        deviceModel = event.getDeviceModel();
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(event.getDevice());
        gatt = device.connectGatt(context, false, gattCallback);
    }

    public void onEvent(BleConstants.DisconnectEvent event) {
        if (event.getType() == BleConstants.ConnectType.BLE && gatt != null) {
            gatt.disconnect();
        }
    }

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            EventBus.getDefault().post(new BleConstants.DeviceFoundEvent(result.getDevice()));
        }
    };

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            LogUtils.debug("gatt state {} status {}", newState, status);
            if (newState == BluetoothProfile.STATE_CONNECTED) {
                g.discoverServices();
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                g.close();
                EventBus.getDefault().post(new StateChangeEvent(State.DeviceDisConnected));
            }
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            BluetoothGattCharacteristic write = null;
            BluetoothGattCharacteristic notify = null;
            for (BluetoothGattService service : g.getServices()) {
                if (OtaConstants.OTA_SERVICE_UUID.equals(service.getUuid())) {
                    continue; // the firmware channel, in no fixed place among the services
                }
                for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                    int p = c.getProperties();
                    if (write == null && (p & (BluetoothGattCharacteristic.PROPERTY_WRITE
                            | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) != 0) {
                        write = c;
                    }
                    if (notify == null && (p & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0) {
                        notify = c;
                    }
                }
            }
            if (write == null || notify == null) {
                LogUtils.error("reader characteristics not found");
                g.disconnect();
                return;
            }
            g.setCharacteristicNotification(notify, true);
            BluetoothGattDescriptor cccd = notify.getDescriptor(CCCD_UUID);
            if (cccd != null) {
                cccd.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                readerWrite = write;
                if (g.writeDescriptor(cccd)) {
                    return;
                }
                readerWrite = null;
            }
            postConnected(g, write);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            if (CCCD_UUID.equals(descriptor.getUuid()) && readerWrite != null) {
                BluetoothGattCharacteristic write = readerWrite;
                readerWrite = null;
                postConnected(g, write);
            }
        }

        private void postConnected(BluetoothGatt g, BluetoothGattCharacteristic write) {
            int connectType = deviceModel == BleConstants.DeviceModel.K200 ? 2 : 1;
            EventBus.getDefault().post(new ConnectEvent(connectType, g, write, g.getDevice()));
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            EventBus.getDefault().post(new FrameData(characteristic.getValue().clone()));
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                EventBus.getDefault().post(new WriteSuccessEvent());
            } else {
                EventBus.getDefault().post(new WriteFailEvent());
            }
        }
    };
}
