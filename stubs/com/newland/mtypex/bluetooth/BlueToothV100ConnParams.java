package com.newland.mtypex.bluetooth;

/** Stand-in for the Newland reader SDK's Bluetooth link parameters (com.newland.mtypex.bluetooth), which are not in the tree. */
public class BlueToothV100ConnParams {
    private final String address;

    public BlueToothV100ConnParams(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }
}
