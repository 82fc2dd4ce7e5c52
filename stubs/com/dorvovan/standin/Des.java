/*
 * DES and 3DES of the XGD reader stand-in (part of the stand-in for the reader device): ECB
 * encrypt/decrypt with an 8- or 16-byte key (the shared standin.Reader's), and the ANSI X9.19
 * retail MAC.
 */
package com.dorvovan.standin;

import java.util.Arrays;

import standin.Reader;

public class Des {

    public static byte[] encrypt(byte[] key, byte[] data) {
        return Reader.encrypt(key, data);
    }

    public static byte[] decrypt(byte[] key, byte[] data) {
        return Reader.decrypt(key, data);
    }

    /** Check value: the key encrypting eight zero bytes. */
    public static byte[] kcv(byte[] key) {
        return encrypt(key, new byte[8]);
    }

    /** X9.19: DES-CBC under the left key over the zero-padded data, the last block 3DES. */
    public static byte[] retailMac(byte[] key, byte[] data) {
        byte[] left = Arrays.copyOf(key, 8);
        byte[] padded = Arrays.copyOf(data, (data.length + 7) / 8 * 8);
        byte[] block = new byte[8];
        for (int i = 0; i < padded.length; i += 8) {
            for (int j = 0; j < 8; j++) {
                block[j] ^= padded[i + j];
            }
            block = encrypt(left, block);
        }
        if (key.length == 16) {
            block = encrypt(left, decrypt(Arrays.copyOfRange(key, 8, 16), block));
        }
        return block;
    }
}
