/*
 * Singleton that runs a firmware update over the current GATT connection. startOta checks that the
 * file exists, that a handle is set and that the device exposes the OTA service, and posts an
 * UpdateReport error if any check fails. It then registers on the bus and starts OtaManager. While
 * registered it passes 6- and 8-byte FrameData, write completions and disconnects to the core. A
 * background loop polls progress every 300 ms, posts reports and unregisters when it stops.
 */
package app.ble.transport;

import android.bluetooth.BluetoothGatt;

import app.ble.frame.ProtocolTypes;
import com.ota.core.OtaCallback;
import com.ota.core.OtaConstants;
import com.ota.core.OtaManager;
import de.greenrobot.event.EventBus;
import org.comm.connection.State;
import org.comm.connection.StateChangeEvent;
import org.comm.data.FrameData;
import org.comm.write.WriteSuccessEvent;

import java.io.File;

public class OtaUpdater {
    private static OtaUpdater instance = new OtaUpdater();
    private OtaManager otaCore = new OtaManager();
    private BluetoothGatt gatt;

    /**
     * The poll loop runs while this is false; true means idle or stopped.
     */
    boolean running = true;

    public static OtaUpdater getInstance() {
        return instance;
    }

    public void setGatt(BluetoothGatt gatt) {
        this.gatt = gatt;
    }

    /**
     * Each failed check posts its own error result and returns before the updater registers on the
     * bus.
     */
    public void startOta(String fileName) {
        if (!(new File(fileName)).exists()) {
            EventBus.getDefault().post(new ProtocolTypes.UpdateReport(ProtocolTypes.UpdateResult.ERR_FILE_NOT_EXIST, null));
            return;
        }
        if (gatt == null) {
            EventBus.getDefault().post(new ProtocolTypes.UpdateReport(ProtocolTypes.UpdateResult.ERR_NOT_CONNECT, null));
            return;
        }
        if (!hasOtaService()) {
            EventBus.getDefault().post(new ProtocolTypes.UpdateReport(ProtocolTypes.UpdateResult.ERR_NOT_SUPPORT_OTA, null));
            return;
        }
        // The callback is bound to the current handle before the core starts using it.
        OtaGattCallback otaGattCallback = new OtaGattCallback();
        otaGattCallback.bindGatt(gatt);
        registerEventBus();
        running = false;
        // If the core fails to start, the updater is left idle and off the bus, and no loop thread
        // is created.
        if (otaCore.start(fileName, otaGattCallback) == OtaConstants.OtaResult.OTA_RESULT_SUCCESS) {
            startLoop();
        } else {
            running = true;
            unregisterEventBus();
        }
    }

    /**
     * A device name event with a non-null name is treated as the update file path.
     */
    public void onEvent(ProtocolTypes.DeviceName deviceName) {
        if (deviceName != null && deviceName.getName() != null) {
            startOta(deviceName.getName());
        }
    }

    /**
     * A disconnect stops the loop and the core and drops the handle, so a later startOta reports
     * not connected until setGatt runs again.
     */
    public void onEvent(StateChangeEvent stateChangeEvent) {
        if (stateChangeEvent.getState().equals(State.DeviceDisConnected)) {
            running = true;
            if (otaCore != null) {
                otaCore.stop();
                unregisterEventBus();
            }
            gatt = null;
        }
    }

    /**
     * Only 6- and 8-byte frames reach the core, each as a cloned array.
     */
    public void onEvent(FrameData frameData) {
        if (frameData != null) {
            byte[] data = frameData.getData().clone();
            if (data != null && (data.length == 8 || data.length == 6)) {
                otaCore.onDataReceived(data);
            }
        }
    }

    /**
     * Each completed write lets the core move on to its next step.
     */
    public void onEvent(WriteSuccessEvent writeSuccessEvent) {
        if (otaCore != null) {
            otaCore.onWriteDone();
        }
    }


    private boolean hasOtaService() {
        return gatt != null && gatt.getService(OtaConstants.OTA_SERVICE_UUID) != null;
    }

    private void startLoop() {
        running = false;
        new Thread(otaLoop).start();
    }

    Runnable otaLoop = new Runnable() {
        @Override
        public void run() {
            ProtocolTypes.VersionInfo version;
            int[] info = new int[8];
            // Each pass waits 300 ms and then reads progress into info, where slot 0 is the
            // percentage and slots 1 and 2 are the version numbers.
            while (!running) {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                if (!Thread.currentThread().isInterrupted()) {
                    OtaConstants.OtaResult result = otaCore.readProgress(info);
                    // A failed read posts ERR_OTHER, stops the core and ends the loop on its next
                    // check.
                    if (result != OtaConstants.OtaResult.OTA_RESULT_SUCCESS) {
                        EventBus.getDefault().post(new ProtocolTypes.UpdateReport(ProtocolTypes.UpdateResult.ERR_OTHER, null));
                        otaCore.stop();
                        running = true;
                        continue;
                    }
                    if (info != null) {
                        if (info.length > 3) {
                            int progress = info[0];
                            int major = info[1];
                            int minor = info[2];

                            version = new ProtocolTypes.VersionInfo(progress, major, minor);

                            // Below 100 only an updating report is posted. At 100 or more, a final
                            // updating report and then a success report are posted, and the loop
                            // stops.
                            if (progress < 100) {
                                EventBus.getDefault().post(new ProtocolTypes.UpdateReport(ProtocolTypes.UpdateResult.RESULT_UPDATING, version));
                            } else if (progress >= 100) {
                                EventBus.getDefault().post(new ProtocolTypes.UpdateReport(ProtocolTypes.UpdateResult.RESULT_UPDATING, version));
                                EventBus.getDefault().post(new ProtocolTypes.UpdateReport(ProtocolTypes.UpdateResult.RESULT_SUCCESS, version));
                                otaCore.stop();
                                running = true;
                            }
                        }
                    }
                }
            }
            // Runs on the loop thread once running is true, so no events reach the updater after
            // the update ends.
            unregisterEventBus();
        }
    };

    private void unregisterEventBus() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    private void registerEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Only delegates binding to the library callback.
     */
    private class OtaGattCallback extends OtaCallback {
        @Override
        public boolean bindGatt(BluetoothGatt bluetoothGatt) {
            return super.bindGatt(bluetoothGatt);
        }

    }

}
