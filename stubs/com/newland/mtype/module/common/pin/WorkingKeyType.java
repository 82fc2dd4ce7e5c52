package com.newland.mtype.module.common.pin;

/** Stand-in for the Newland reader SDK's WorkingKeyType (com.newland.mtype.module.common.pin), which is not in the tree: the kinds of working key. */
public enum WorkingKeyType {
    PININPUT, DATAENCRYPT, MAC
}
