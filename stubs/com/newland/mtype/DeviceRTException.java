package com.newland.mtype;

/** Stand-in for the Newland reader SDK's runtime exception (com.newland.mtype.DeviceRTException), which is not in the tree. */
public class DeviceRTException extends RuntimeException {
    private final int code;

    public DeviceRTException(int code, String message) {
        super(message);
        this.code = code;
    }

    public DeviceRTException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
