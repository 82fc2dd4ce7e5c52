package org.ble;

/**
 * Received bytes: raw reads from a link, and whole frames rebuilt from them.
 */
public class FrameTransport {

    /** One complete frame. */
    public static class FrameReceived {
        private final byte[] bytes;

        public FrameReceived(byte[] bytes) {
            this.bytes = bytes;
        }

        public byte[] getBytes() {
            return bytes;
        }
    }

    /** Bytes as read from the link. */
    public static class ReceivedDataEvent {
        private final byte[] data;

        public ReceivedDataEvent(byte[] data) {
            this.data = data;
        }

        public byte[] getData() {
            return data;
        }
    }
}
