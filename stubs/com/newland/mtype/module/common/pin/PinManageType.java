package com.newland.mtype.module.common.pin;

/** Stand-in for the Newland reader SDK's PinManageType (com.newland.mtype.module.common.pin), which is not in the tree: the key scheme of PIN entry (master key / session key). */
public enum PinManageType {
    MKSK
}
