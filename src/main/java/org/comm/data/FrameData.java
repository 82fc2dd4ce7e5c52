package org.comm.data;

/**
 * Bytes received from the reader, as one read or notification delivered them.
 */
public class FrameData {
    private final byte[] data;

    public FrameData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
