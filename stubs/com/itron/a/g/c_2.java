package com.itron.a.g;

import standin.Reader;

/**
 * Stand-in for the Itron reader SDK's DES helper (obfuscated c_2 in com.itron.a.g), which is not
 * in the tree: encryption with DES for an 8-byte key and 3DES for a 16-byte one.
 */
public class c_2 {
    public byte[] c(byte[] data, byte[] key) {
        return Reader.encrypt(key, data);
    }

    public byte[] h(byte[] key, byte[] data) {
        return Reader.encrypt(key, data);
    }
}
