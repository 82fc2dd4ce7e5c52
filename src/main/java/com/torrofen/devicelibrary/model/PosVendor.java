/*
 * Lists the vendors a device adapter can belong to, with UNKNOWN as the catch-all value.
 */
package com.torrofen.devicelibrary.model;

/**
 * POS type
 */
public enum PosVendor {

    MoreFun,

    JHL,

    Dspread,

    ITRON,

    TYPOS,

    XGDPOS,

    DLPOS,

    /** 新晨POS */
    XCPOS,

    NewLandPOS,

    UNKNOWN
}
