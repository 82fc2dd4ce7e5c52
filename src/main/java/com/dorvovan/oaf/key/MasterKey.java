package com.dorvovan.oaf.key;

/**
 * A key to load: its owner (the master key index, or 2 PIN key, 3 MAC key), the algorithm (0
 * TDES, 1 DES), the index and algorithm of the master key that encrypts it, and the key bytes.
 */
public class MasterKey {
    private final int owner;
    private final int algorithmID;
    private int decMKeyIdx;
    private int decMKeyDes = 100;
    private final byte[] text;

    /** A clear master key. */
    public MasterKey(int keysn, int algorithmID, byte[] text) {
        this.owner = keysn;
        this.algorithmID = algorithmID;
        this.text = text;
    }

    /** A key encrypted under master key decMKeyIdx. */
    public MasterKey(int owner, byte[] text, int decMKeyIdx, int algorithmID, int decMKeyDes) {
        this.owner = owner;
        this.text = text;
        this.decMKeyIdx = decMKeyIdx;
        this.algorithmID = algorithmID;
        this.decMKeyDes = decMKeyDes;
    }

    public int getOwner() {
        return owner;
    }

    public int getAlgorithmID() {
        return algorithmID;
    }

    public int getDecMKeyIdx() {
        return decMKeyIdx;
    }

    public int getDecMKeyDes() {
        return decMKeyDes;
    }

    public byte[] getText() {
        return text;
    }
}
