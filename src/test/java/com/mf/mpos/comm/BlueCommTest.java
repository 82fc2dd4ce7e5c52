package com.mf.mpos.comm;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import com.mf.standin.ReaderSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BlueCommTest {

    // a refused connect whose IOException carries no message is a failed attempt, not a crash
    @Test
    public void refusedConnectWithoutMessageFailsTheAttempt() throws Exception {
        ReaderSocket.attach(new byte[16], "M60A00012345");
        BluetoothDevice device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ReaderSocket.ADDRESS);
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(UUID.fromString("00001101-0000-1000-8000-00805F9B34FB"));
        shadowOf(socket).setConnectException(new IOException());
        socket.close(); // the shadow throws the given exception from a closed socket
        BlueComm comm = new BlueComm();
        comm.init(RuntimeEnvironment.getApplication());
        ReflectionHelpers.setField(comm, "device", device);
        assertFalse(comm.connectSocket(1));
        assertFalse(comm.isConnected());
    }
}
