package app.ble.transport;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

import app.ble.frame.FrameCodec;
import com.dorvovan.common.ByteUtils;
import com.dorvovan.common.LogUtils;
import de.greenrobot.event.EventBus;
import org.comm.write.WriteDoneEvent;
import org.comm.write.WriteFailEvent;
import org.comm.write.WriteType;

/**
 * DataWriter for BLE. setGatt() and setCharacteristic() must be called before setData() or send().
 */
public class GattWriter implements DataWriter {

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

        // Uses write-without-response. Only a failure to start the write is reported here, and
        // WriteScheduler counts that toward its retries.
        characteristic.setWriteType(BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE);
        boolean writeResult = gatt.writeCharacteristic(characteristic);
        if (!writeResult) {
            EventBus.getDefault().post(new WriteFailEvent());
        }
        return writeResult;
    }


    /**
     * Answers data starting with the bytes of {@link FrameCodec#CMD_REQ_30}
     * by writing a fixed frame on a new thread.
     */
    @TargetApi(18)
    public void resetMposInstruction(byte[] value) {
        LogUtils.info("reset Mpos instruction {} ", ByteUtils.byteArray2HexStringWithSpace(value));
        // Only the first two bytes are compared. Null input, or input shorter than two bytes,
        // sends nothing.
        if (value != null && value.length >= 2
                && value[0] == FrameCodec.CMD_REQ_30[0] && value[1] == FrameCodec.CMD_REQ_30[1]) {
            // The write runs on its own thread so the receive path is not blocked.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        byte[] dataByte = new byte[]{0x04, 0x04, 0x04, 0x00, 0x02, 0x00, 0x00, 0x04, 0x00, 0x02, 0x1D, 0x08, 0x03, 0x75, 0x6B};
                        // This replaces any value left on the shared characteristic by setData().
                        characteristic.setValue(dataByte);
                        LogUtils.debug("send data: \n{}", ByteUtils.byteArray2HexStringWithSpace(dataByte));
                        boolean writeResult = gatt.writeCharacteristic(characteristic);
                        if (!writeResult) {
                            EventBus.getDefault().post(new WriteFailEvent());
                        } else {
                            // Success is posted as WriteDoneEvent, not the WriteSuccessEvent that
                            // StreamWriter posts.
                            EventBus.getDefault().post(new WriteDoneEvent(WriteType.Data));
                        }
                    } catch (Exception e) {
                        LogUtils.error("write data fail");
                        EventBus.getDefault().post(new WriteFailEvent());
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }
}
