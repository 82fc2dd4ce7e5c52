/*
 * Rebuilds reader responses from incoming FrameData chunks. onEvent splits a chunk that carries a
 * 15-byte ACK followed by response bytes, holds a short response tail until the next chunk
 * arrives, and queues the pieces. drainFrames then empties the queue: it opens a buffer on an
 * ACK-headed piece, whose length field gives the total size, appends pieces until that size is
 * reached and posts FrameReceived. expectedLength, responseOffset and responseBuffer carry one
 * response across calls, and busy stops draining while a tail is held.
 */
package app.ble.transport;

import com.dorvovan.common.ByteUtils;
import com.dorvovan.common.LogUtils;
import de.greenrobot.event.EventBus;
import org.comm.data.FrameData;
import org.ble.FrameTransport.FrameReceived;

import java.util.LinkedList;

public class FrameAssembler {

    /**
     * -1 means no response is in progress; otherwise it holds the total byte count that
     * drainFrames is filling.
     */
    private int expectedLength = -1;

    private int responseOffset;

    private byte[] responseBuffer;

    public static final byte[] ACK_PREFIX = {0x04, 0x04, 0x04};
    public static final byte[] END_PREFIX = {0x03};
    private LinkedList<FrameData> pendingFrames;
    private volatile boolean busy = false;
    private byte[] pendingPart;

    public FrameAssembler() {
        pendingFrames = new LinkedList<FrameData>();
    }

    public void onEvent(FrameData data) {
        if (data == null) {
            return;
        }
        LogUtils.info("receive read data= \n {}", ByteUtils.byteArray2HexString(data.getData()));

        byte[] responesData = data.getData();
        // A chunk of 15 bytes or fewer is queued as it is, or appended after a held tail. For
        // example, a held 5-byte tail plus a 10-byte chunk is queued as one 15-byte piece.
        if (responesData.length <= 15) {
            busy = false;
            LogUtils.debug("receive data length < 15.");
            if (pendingPart != null) {
                byte[] responesData2 = data.getData();
                byte[] concatenatedData = new byte[responesData2.length + pendingPart.length];
                //copy pending part
                System.arraycopy(pendingPart, 0, concatenatedData, 0, pendingPart.length);
                //copy new data
                System.arraycopy(responesData2, 0, concatenatedData, pendingPart.length, responesData2.length);
                pendingFrames.add(new FrameData(concatenatedData));
            } else {
                pendingFrames.add(data);
            }
            pendingPart = null;

        } else if (responesData.length > 15) {
            // The non-short-circuit & reads every index up to 8; the length > 15 check keeps all
            // of them in range.
            if ((responesData[0] == ACK_PREFIX[0] && responesData[1] == ACK_PREFIX[1] && responesData[2] == ACK_PREFIX[2]) &
                    ((responesData[3] == 0x00 ? true : false) & (responesData[8] == 0x01 ? true : false))) {
                LogUtils.debug("onReceive ack and normal response data together.");
                // Example: a 20-byte chunk that matches the header splits into a 15-byte ACK and a
                // 5-byte remainder.
                byte[] buff1 = new byte[15];
                byte[] buff2 = new byte[responesData.length - 15];
                System.arraycopy(responesData, 0, buff1, 0, 15);  //ackData
                System.arraycopy(responesData, 15, buff2, 0, responesData.length - 15); //responseData

                pendingFrames.add(new FrameData(buff1));
                LogUtils.error("response Data:{}", ByteUtils.byteArray2HexString(buff2));
                // A remainder under 15 bytes is held as pendingPart and busy is set, so the queued
                // ACK waits until the next chunk completes the piece.
                if (buff2.length < 15 && responesData[0] == ACK_PREFIX[0] && responesData[1] == ACK_PREFIX[1] && responesData[2] == ACK_PREFIX[2] && responesData[3] == 0x00) {
                    busy = true;
                    pendingPart = buff2;
                } else {
                    busy = false;
                    pendingFrames.add(new FrameData(buff2));
                    pendingPart = null;
                }
            } else {
                // Any other long chunk drops a held tail and is queued whole.
                busy = false;
                pendingPart = null;
                LogUtils.debug("onReceive normal response data.");
                pendingFrames.add(data);
            }
        }
        if (!busy) {
            drainFrames();
        }
    }

    /**
     * Recurses once per queued piece; an empty queue clears busy and ends the chain.
     */
    private void drainFrames() {
        FrameData frame = pendingFrames.poll();
        if (frame == null) {
            busy = false;
            return;
        }
        busy = true;
        byte[] data = frame.getData();

        if (data == null) {
            return;
        }
        int length = data.length;
        if (length == 0) {
            return;
        }
        // An ACK-headed piece starts a response only when none is in progress. The header piece
        // itself is copied into the new buffer below.
        if (length >= 15 && data[0] == ACK_PREFIX[0] && data[1] == ACK_PREFIX[1] && data[2] == ACK_PREFIX[2] && data[3] == 0x00 && expectedLength == -1) {
            // when response data added ack response
            expectedLength = frameLength(data);
            responseOffset = 0;
            responseBuffer = new byte[expectedLength];
            LogUtils.debug("FieldLengthReadL1 Receive BEGIN: length={}.", expectedLength);
        }
        LogUtils.debug("mAdjustedFrameLength = {},\nmResponseDataOffset + data.length = {}", expectedLength, responseOffset + length);

        // A piece that would overflow the buffer, or that arrives with no response in progress, is
        // logged and dropped, and any partial response is discarded. Example: for a total of 31, a
        // 15-byte header and then a 16-byte piece reach 31 and trigger the post.
        if (expectedLength != -1 && responseOffset + length <= expectedLength) {
            System.arraycopy(data, 0, responseBuffer, responseOffset, length);
            responseOffset += length;
            if (expectedLength == responseOffset) {
                LogUtils.debug("FieldLengthReadL1 Receive END");
                expectedLength = -1;
                responseOffset = 0;
                // The posted array is the live buffer; the next response allocates a new one.
                EventBus.getDefault().post(new FrameReceived(responseBuffer));
            }
        } else {
            LogUtils.error("Received Error Data = \n{}", ByteUtils.byteArray2HexStringWithSpace(data));
            expectedLength = -1;
            responseOffset = 0;
        }
        drainFrames();
    }

    /**
     * The total is the two-byte value at offsets 6 and 7 plus 11, so a field of 20 gives 31.
     */
    private int frameLength(byte[] data) {
        int length = 0;
        length += ByteUtils.byte2int(data[6], data[7]);
        length += 11;
        return length;
    }
}
