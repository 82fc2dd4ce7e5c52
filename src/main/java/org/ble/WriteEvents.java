package org.ble;

/**
 * Events of the frame write path: FrameSession asks PacketWriter to write a frame, PacketWriter
 * sends it chunk by chunk through WriteScheduler and reports the whole frame done or failed.
 */
public class WriteEvents {

    public enum WriteType {
        Data, Ack
    }

    public static class WriteRequest {
        public final byte[] data;
        public final WriteType type;

        public WriteRequest(byte[] data, WriteType type) {
            this.data = data;
            this.type = type;
        }
    }

    /** A whole frame was written. */
    public static class WriteDoneEvent {
        public final WriteType type;

        public WriteDoneEvent(WriteType type) {
            this.type = type;
        }
    }

    /** A whole frame failed. */
    public static class WriteFailEvent {
    }

    public static class WriteCancelEvent {
    }

    /** One chunk was written. */
    public static class ChunkDoneEvent {
    }

    /** One chunk could not be written after its retries. */
    public static class L1WriteFailEvent {
    }
}
