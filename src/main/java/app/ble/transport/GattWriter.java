/*
 * BLE DataWriter. setData places the bytes in the write characteristic, and send starts a
 * write-without-response on the GATT connection. When the start is refused it posts
 * WriteFailEvent, so WriteScheduler retries. It also turns a received reset request into a
 * CommandEvent.
 */
package app.ble.transport;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import app.ble.frame.CommandEvent;
import app.ble.frame.FrameCodec;
import com.dorvovan.common.ByteUtils;
import com.dorvovan.common.LogUtils;
import de.greenrobot.event.EventBus;
import org.comm.write.WriteFailEvent;

public class GattWriter implements DataWriter {

    /**
     * The handle, characteristic and type are set by MposSession on each BLE connect. setData and
     * send need the first two to be non-null.
     */
    private BluetoothGatt gatt;

    private BluetoothGattCharacteristic characteristic;

    private int connectType;

    public void setCharacteristic(BluetoothGattCharacteristic characteristic) {
        this.characteristic = characteristic;
    }

    public void setGatt(BluetoothGatt gatt) {
        this.gatt = gatt;
    }

    public void setConnectType(int connectType) {
        LogUtils.debug("connect to machine is : {}", connectType);
        this.connectType = connectType;
    }

    @TargetApi(18)
    @Override
    public void setData(byte[] data) {
        characteristic.setValue(data);
    }

    @TargetApi(18)
    @Override
    public boolean send() {

        // A true result only means Android accepted the write for sending; this method posts no
        // success event.
        characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        boolean writeResult = gatt.writeCharacteristic(characteristic);
        if (!writeResult) {
            EventBus.getDefault().post(new WriteFailEvent());
        }
        return writeResult;
    }


    /**
     * Answers data starting with the bytes of {@link FrameCodec#CMD_REQ_30}
     * by sending the reset command through FrameSession.
     */
    @TargetApi(18)
    public void resetMposInstruction(byte[] value) {
        LogUtils.info("reset Mpos instruction {} ", ByteUtils.byteArray2HexStringWithSpace(value));
        // Null arrays and arrays shorter than two bytes are only logged.
        if (value != null && value.length >= 2
                && value[0] == FrameCodec.CMD_REQ_30[0] && value[1] == FrameCodec.CMD_REQ_30[1]) {
            // Sent as a frame through FrameSession, which ends it on the reader's ACK.
            EventBus.getDefault().post(new CommandEvent(FrameCodec.CMD_REQ_30, new byte[0]));
        }
    }
}
