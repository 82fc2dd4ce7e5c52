package com.newland.mtype;

/** Stand-in for the Newland reader SDK's device info (com.newland.mtype), which is not in the tree. */
public class DeviceInfo {
    private final String csn;

    public DeviceInfo(String csn) {
        this.csn = csn;
    }

    /** The reader's serial number. */
    public String getCSN() {
        return csn;
    }
}
