package com.dorvovan.oaf.key;

/**
 * A MAC check request: data length, key id, working key type, the data and the MAC to check.
 */
public class CheckMAC {
    final int length;
    final int id;
    final int wk;
    final byte[] data;
    final byte[] mac;
    final byte[] mac1;

    public CheckMAC(int length, int id, int wk, byte[] data, byte[] mac, byte[] mac1) {
        this.length = length;
        this.id = id;
        this.wk = wk;
        this.data = data;
        this.mac = mac;
        this.mac1 = mac1;
    }
}
