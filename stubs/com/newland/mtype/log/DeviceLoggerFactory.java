package com.newland.mtype.log;

/** Stand-in for the Newland reader SDK's logger factory (com.newland.mtype.log), which is not in the tree. */
public class DeviceLoggerFactory {
    public static DeviceLogger getLogger(Class<?> owner) {
        return new DeviceLogger(owner);
    }
}
