/*
 * Holds the inputs of a DES request for the secure module. The six-argument constructor fills
 * every field and suits desByWKeyToBytes, which reads them all. The three-argument one sets only
 * the key index, algorithm and data, leaving mode, key type and initial vector null, which matches
 * what encryptByMKeyToBytes reads. Arrays are kept as passed, not copied.
 */
package com.dorvovan.oaf.api.secure;

public class EncryptionEntity {
    private DesModeEnum desMode;
    private DesAlgorithmModeEnum desAlgorithmMode;
    private WorkKeyTypeEnum wKeyType;
    private int keyIndex;
    private byte[] initVector;

    private byte[] data;

    public EncryptionEntity(DesModeEnum desMode, DesAlgorithmModeEnum desAlgorithmMode, WorkKeyTypeEnum wKeyType, int keyIndex, byte[] initVector, byte[] data) {
        this.desMode = desMode;
        this.desAlgorithmMode = desAlgorithmMode;
        this.wKeyType = wKeyType;
        this.keyIndex = keyIndex;
        this.initVector = initVector;
        this.data = data;
    }

    public EncryptionEntity(int keyIndex, DesAlgorithmModeEnum desAlgorithmMode, byte[] data) {
        this.desAlgorithmMode = desAlgorithmMode;
        this.keyIndex = keyIndex;
        this.data = data;
    }

    public DesModeEnum getDesModeEnum() {
        return desMode;
    }

    public DesAlgorithmModeEnum getDesAlgorithmModeEnum() {
        return desAlgorithmMode;
    }

    public WorkKeyTypeEnum getwKeyType() {
        return wKeyType;
    }

    public int getKeyIndex() {
        return keyIndex;
    }

    public byte[] getInitVector() {
        return initVector;
    }

    public byte[] getData() {
        return data;
    }
}
