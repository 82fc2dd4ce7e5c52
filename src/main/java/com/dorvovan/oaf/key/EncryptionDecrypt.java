package com.dorvovan.oaf.key;

/**
 * Data to encrypt or decrypt under the TMS key: the key index, the mode (0 encrypt, 1 decrypt)
 * and the data.
 */
public class EncryptionDecrypt {
    final int keyIndex;
    final int mode;
    final byte[] data;

    public EncryptionDecrypt(int keyIndex, int mode, byte[] data) {
        this.keyIndex = keyIndex;
        this.mode = mode;
        this.data = data;
    }
}
