package com.newland.mtype;

/** Stand-in for the Newland reader SDK's ModuleType (com.newland.mtype), which is not in the tree: the reader's modules. */
public enum ModuleType {
    COMMON_PININPUT, COMMON_CARDREADER, COMMON_SWIPER, COMMON_ICCARD, COMMON_NCCARD, COMMON_RFCARD, COMMON_EMV, COMMON_QPBOC
}
