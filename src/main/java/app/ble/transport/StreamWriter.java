/*
 * DataWriter for an output stream. setData stages the bytes, and send writes them in one blocking
 * call. It posts WriteSuccessEvent as soon as write returns, or WriteFailEvent on IOException,
 * which drives WriteScheduler's completion or retry. It also turns a received reset request into a
 * CommandEvent.
 */
package app.ble.transport;

import app.ble.frame.CommandEvent;
import app.ble.frame.FrameCodec;
import com.dorvovan.common.ByteUtils;
import com.dorvovan.common.LogUtils;
import de.greenrobot.event.EventBus;
import org.comm.write.WriteFailEvent;
import org.comm.write.WriteSuccessEvent;

import java.io.IOException;
import java.io.OutputStream;

public class StreamWriter implements DataWriter {

    private OutputStream outputStream;
    private byte[] pendingData;

    public void setOutputStream(OutputStream outputStream) {
        this.outputStream = outputStream;
    }

    @Override
    public void setData(byte[] data) {
        // Only the reference is kept, so the array is written as it is when send runs.
        pendingData = data;
        LogUtils.info("post data:" + ByteUtils.byteArray2HexString(data));
    }

    @Override
    public boolean send() {
        // setOutputStream and setData must both have been called; success here means the bytes
        // reached the stream, not the reader.
        try {
            outputStream.write(pendingData);
            EventBus.getDefault().post(new WriteSuccessEvent());
            return true;
        } catch (IOException e) {
            LogUtils.error("OutputStreamWriteL0", e);
            EventBus.getDefault().post(new WriteFailEvent());
            return false;
        }
    }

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
