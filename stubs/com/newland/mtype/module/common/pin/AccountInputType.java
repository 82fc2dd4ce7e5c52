package com.newland.mtype.module.common.pin;

/** Stand-in for the Newland reader SDK's AccountInputType (com.newland.mtype.module.common.pin), which is not in the tree: whether the PIN block takes the card number. */
public enum AccountInputType {
    USE_ACCOUNT
}
