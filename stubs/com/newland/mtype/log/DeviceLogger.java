package com.newland.mtype.log;

/** Stand-in for the Newland reader SDK's logger (com.newland.mtype.log), which is not in the tree: NewLandPosDevice keeps one and logs nothing through it. */
public class DeviceLogger {
    private final Class<?> owner;

    DeviceLogger(Class<?> owner) {
        this.owner = owner;
    }
}
