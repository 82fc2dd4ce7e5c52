package com.newland.mtype.module.common.pin;

/** Stand-in for the Newland reader SDK's MacAlgorithm (com.newland.mtype.module.common.pin), which is not in the tree: MAC algorithms (MAC_ECB: the UnionPay ECB MAC). */
public enum MacAlgorithm {
    MAC_ECB
}
