package com.torrofen.devicelibrary.model;

/**
 * Link to the reader
 */
public enum Transport {
    Bluetooth
}
