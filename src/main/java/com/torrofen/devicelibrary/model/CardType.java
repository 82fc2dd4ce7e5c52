package com.torrofen.devicelibrary.model;

/**
 * Card type
 */
public enum CardType {
    MagneticCard,
    ICCard,
    NFC
}
