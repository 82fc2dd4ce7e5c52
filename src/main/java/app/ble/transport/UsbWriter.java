/*
 * DataWriter for a USB bulk OUT endpoint. setData stages the bytes, and send pushes them in one
 * bulkTransfer. It posts WriteSuccessEvent only when the whole array was transferred, and
 * WriteFailEvent otherwise, so WriteScheduler can retry. The connection and endpoint come from
 * MposSession's USB mode event.
 */
package app.ble.transport;

import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;

import com.dorvovan.common.ByteUtils;
import com.dorvovan.common.LogUtils;
import de.greenrobot.event.EventBus;
import org.comm.write.WriteFailEvent;
import org.comm.write.WriteSuccessEvent;

public class UsbWriter implements DataWriter {
    private UsbEndpoint outEndpoint = null;
    private UsbDeviceConnection connection = null;
    private byte[] pendingData;

    @Override
    public void setData(byte[] data) {
        pendingData = data;
        LogUtils.info("post data = {} ", ByteUtils.byteArray2HexString(data));
    }

    @Override
    public boolean send() {
        // Without a connection or an endpoint the send fails at once, giving WriteScheduler a
        // retry instead of an exception.
        if (connection == null || outEndpoint == null) {
            EventBus.getDefault().post(new WriteFailEvent());
            return false;
        }

        try {

            // The transfer times out after 50 ms. A negative or short count is reported as a failure.
            int out = connection.bulkTransfer(outEndpoint, pendingData, pendingData.length, 50);

            LogUtils.info("out length = {} ", out);
            // Example: a 64-byte array with 40 bytes transferred, or with -1 returned, counts as a
            // failure.
            if (out < pendingData.length) {
                EventBus.getDefault().post(new WriteFailEvent());
                return false;
            }
            EventBus.getDefault().post(new WriteSuccessEvent());
            return true;
        } catch (Exception e) {
            LogUtils.error("USBWriteL0", e);
            EventBus.getDefault().post(new WriteFailEvent());
            return false;
        }
    }

    public void setConnection(UsbDeviceConnection connection) {
        this.connection = connection;
        LogUtils.info("connection = {} ", connection);
    }

    public void setOutEndpoint(UsbEndpoint usbEndpoint) {
        this.outEndpoint = usbEndpoint;
        LogUtils.info("outEndpoint ", usbEndpoint);
    }

}
