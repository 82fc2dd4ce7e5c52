package com.newland.mtype.module.common.cardreader;

/** Stand-in for the Newland reader SDK's CardResultType (com.newland.mtype.module.common.cardreader), which is not in the tree: how a swipe went. */
public enum CardResultType {
    SWIPE_CARD_SUCCESS, SWIPE_CARD_FAILED
}
