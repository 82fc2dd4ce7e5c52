package com.dorvovan.libbluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.dorvovan.common.LogUtils;

import de.greenrobot.event.EventBus;

import org.ble.BleConstants;
import org.comm.connection.State;
import org.comm.connection.StateChangeEvent;
import org.comm.connection.StreamModeEvent;
import org.comm.data.FrameData;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.UUID;

/**
 * Classic Bluetooth (RFCOMM, serial port profile) link to the reader. Once the socket is up its
 * streams are handed to the SDK in a StreamModeEvent, and a read thread posts every chunk it
 * reads as FrameData.
 */
public class SppSession {

    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

    private BluetoothSocket socket;

    /** Connects on a new thread; secure selects an authenticated RFCOMM socket. */
    public void connect(final String address, final boolean secure) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
                    BluetoothSocket s = secure ? device.createRfcommSocketToServiceRecord(SPP_UUID)
                            : device.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
                    try {
                        s.connect();
                    } catch (IOException e) {
                        try {
                            s.close();
                        } catch (IOException closeError) {
                            LogUtils.error("spp close fail {}", closeError.getMessage());
                        }
                        throw e;
                    }
                    socket = s;
                    EventBus.getDefault().post(new StreamModeEvent(s.getInputStream(), s.getOutputStream()));
                    EventBus.getDefault().post(new BleConstants.ConnectedEvent(device.getName(), address));
                    read(s);
                } catch (IOException e) {
                    LogUtils.error("spp connect fail {}", e.getMessage());
                    EventBus.getDefault().post(new BleConstants.DisconnectEvent(BleConstants.DisconnectReason.ConnectInvokeFail));
                }
            }
        }, "SppSession").start();
    }

    private void read(BluetoothSocket s) {
        byte[] buffer = new byte[512];
        try {
            InputStream in = s.getInputStream();
            int n;
            while ((n = in.read(buffer)) > 0) {
                EventBus.getDefault().post(new FrameData(Arrays.copyOf(buffer, n)));
            }
        } catch (IOException e) {
            LogUtils.info("spp read end {}", e.getMessage());
        }
        // Only the link in use reports its end; disconnect() reports its own.
        if (socket == s) {
            socket = null;
            try {
                s.close();
            } catch (IOException e) {
                LogUtils.error("spp close fail {}", e.getMessage());
            }
            EventBus.getDefault().post(new StateChangeEvent(State.DeviceDisConnected));
        }
    }

    public void disconnect() {
        BluetoothSocket s = socket;
        if (s != null) {
            socket = null;
            try {
                s.close();
            } catch (IOException e) {
                LogUtils.error("spp close fail {}", e.getMessage());
            }
            EventBus.getDefault().post(new StateChangeEvent(State.DeviceDisConnected));
        }
    }
}
