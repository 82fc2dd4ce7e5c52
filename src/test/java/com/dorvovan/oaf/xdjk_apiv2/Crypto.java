package com.dorvovan.oaf.xdjk_apiv2;

import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/** Test helper: 3DES (16-byte key) and DES (8-byte key) ECB, and the X9.19 (X9.9 for DES) MAC, to check the reader's answers. */
class Crypto {
    static byte[] des(int mode, byte[] key, byte[] data) throws Exception {
        boolean triple = key.length == 16;
        Cipher c = Cipher.getInstance(triple ? "DESede/ECB/NoPadding" : "DES/ECB/NoPadding");
        byte[] k = triple ? Arrays.copyOf(key, 24) : key;
        if (triple) {
            System.arraycopy(key, 0, k, 16, 8);
        }
        c.init(mode, new SecretKeySpec(k, triple ? "DESede" : "DES"));
        return c.doFinal(data);
    }

    static byte[] enc(byte[] key, byte[] data) throws Exception {
        return des(Cipher.ENCRYPT_MODE, key, data);
    }

    static byte[] x919(byte[] key, byte[] data) throws Exception {
        byte[] left = Arrays.copyOf(key, 8);
        byte[] padded = Arrays.copyOf(data, (data.length + 7) / 8 * 8);
        byte[] b = new byte[8];
        for (int i = 0; i < padded.length; i += 8) {
            for (int j = 0; j < 8; j++) {
                b[j] ^= padded[i + j];
            }
            b = enc(left, b);
        }
        return key.length == 8 ? b : enc(left, des(Cipher.DECRYPT_MODE, Arrays.copyOfRange(key, 8, 16), b));
    }

    static String str(byte[] b) {
        StringBuilder sb = new StringBuilder();
        for (byte x : b) {
            sb.append(String.format("%02X", x));
        }
        return sb.toString();
    }

    static byte[] hex(String s) {
        byte[] b = new byte[s.length() / 2];
        for (int i = 0; i < b.length; i++) {
            b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
        }
        return b;
    }
}
