package com.torrofen.devicelibrary.model;

/**
 * How the reader is used: a swiper driven by the phone, or an mPOS with its own keypad.
 */
public enum ConnectType {
    HandSwiper,
    MPOS
}
