package com.dorvovan.oaf.device;

/**
 * One firmware packet: the request state (1 first, 2 middle, 3 last) and its content.
 */
public class UpdateAppFirmwareBean {
    private final int requestState;
    private final byte[] content;

    public UpdateAppFirmwareBean(int requestState, byte[] content) {
        this.requestState = requestState;
        this.content = content;
    }

    public int getRequestState() {
        return requestState;
    }

    public byte[] getContent() {
        return content;
    }
}
