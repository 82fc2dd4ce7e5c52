package com.mf.mpos.bluetooth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Looper;

import com.device.param.keys.DeviceParam;
import com.mf.mpos.codes.Controler;
import com.mf.mpos.device.DeviceParamHelper;
import com.mf.standin.ReaderSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BluetoothManagerTest {
    final boolean[] connected = new boolean[1];

    @Test
    public void connectsAndReadsTerminalInfo() throws Exception {
        ReaderSocket.attach(new byte[16], "M60A00012345");
        BluetoothManager manager = BluetoothManager.getInstance(RuntimeEnvironment.getApplication(), new BluetoothListener() {
            public void onDeviceFound(BluetoothDevice device) {
            }

            public void onConnected() {
                connected[0] = true;
            }

            public void onConnectFailed() {
            }

            public void onProgress(int code) {
            }

            public void onCardData(String pinBlock, String iccData) {
            }

            public void onStatusReceived(String status) {
            }

            public void onCancelled() {
            }

            public void onError(int code, String message) {
            }
        });
        manager.connectDevice(BluetoothAdapter.getDefaultAdapter().getRemoteDevice(ReaderSocket.ADDRESS), false);
        for (int i = 0; i < 200 && !connected[0]; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(connected[0]);
        TerminalInfo info = manager.getTerminalInfo();
        assertEquals(80, info.batteryLevel);
        assertEquals("M60A00012345", info.pan);
        assertEquals("M60A00012345", info.deviceId);
        Controler.release();
        // with the reader gone, a parameter read ends without a value
        String[] terminalNo = { "unread" };
        Thread read = new Thread(() -> terminalNo[0] = new DeviceParamHelper().getParameter(DeviceParam.DeviceParamTrmnlNo));
        read.setDaemon(true);
        read.start();
        read.join(5000);
        assertNull(terminalNo[0]);
    }
}
