package com.newland.mtype.module.common.pin;

/** Stand-in for the Newland reader SDK's working key reference (com.newland.mtype.module.common.pin), which is not in the tree: a key slot. */
public class WorkingKey {
    private final int index;

    public WorkingKey(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
