package com.mf.standin;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.newwmlab.bluetoothconn.ConnConfig;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.util.ReflectionHelpers;

import java.util.UUID;

/**
 * Puts the reader stand-in behind the RFCOMM socket that Robolectric hands the SDK's BlueComm.
 */
public class ReaderSocket {
    public static final String ADDRESS = "00:11:22:33:44:55";

    public static MfReader attach(byte[] masterKey, String serialNumber) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ADDRESS);
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        // the shadowed device hands out one socket for the secure SPP record, made with no device
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        ReflectionHelpers.setField(socket, "mDevice", device);
        ConnConfig.secureSocket = true;
        ShadowBluetoothSocket shadow = shadowOf(socket);
        return new MfReader(shadow.getOutputStreamSink(), shadow.getInputStreamFeeder(), masterKey, serialNumber).start();
    }
}
