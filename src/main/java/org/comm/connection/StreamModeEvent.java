package org.comm.connection;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * A stream link (SPP socket) to the reader is up; frames are written to the output stream.
 */
public class StreamModeEvent {
    private final InputStream inputStream;
    private final OutputStream outputStream;

    public StreamModeEvent(InputStream inputStream, OutputStream outputStream) {
        this.inputStream = inputStream;
        this.outputStream = outputStream;
    }

    public InputStream getInputStream() {
        return inputStream;
    }

    public OutputStream getOutputStream() {
        return outputStream;
    }
}
