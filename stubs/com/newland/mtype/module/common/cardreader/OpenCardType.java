package com.newland.mtype.module.common.cardreader;

/** Stand-in for the Newland reader SDK's OpenCardType (com.newland.mtype.module.common.cardreader), which is not in the tree: the card readers to open. */
public enum OpenCardType {
    SWIPER, ICCARD, NCCARD
}
