package com.d.a.a.service;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.util.UUID;

/**
 * Robolectric's BluetoothDevice shadow plus the insecure RFCOMM socket the SDK opens: the socket's
 * streams go to {@link #reader}. With connectMillis set, the socket's connect takes that long.
 */
@Implements(BluetoothDevice.class)
public class ShadowSppDevice extends ShadowBluetoothDevice {
    public static ReaderStandIn reader;
    public static long connectMillis;

    @Implementation
    protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) {
        BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
        final ShadowBluetoothSocket link = Shadow.extract(socket);
        reader.attach(link.getOutputStreamSink(), link.getInputStreamFeeder());
        if (connectMillis > 0) {
            link.blockConnect();
            new Thread(() -> {
                try {
                    Thread.sleep(connectMillis);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                link.unblockConnect();
            }).start();
        }
        return socket;
    }
}
