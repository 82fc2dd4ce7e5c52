package com.newland.mtype.module.common.cardreader;

/** Stand-in for the Newland reader SDK's CardRule (com.newland.mtype.module.common.cardreader), which is not in the tree: whether a chip card may fall back to its stripe. */
public enum CardRule {
    UN_ALLOW_LOWER
}
