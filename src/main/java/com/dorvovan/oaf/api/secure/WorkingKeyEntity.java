package com.dorvovan.oaf.api.secure;

/**
 * One working key to load: its master key index (-1 for none), type, algorithm, the key
 * encrypted under the master key, and its check value.
 */
public class WorkingKeyEntity {
    private final int mKeyIndex;
    private final WorkKeyTypeEnum wKeyType;
    private final DesAlgorithmModeEnum desAlgMode;
    private final byte[] data;
    private final byte[] checkValue;

    public WorkingKeyEntity(int mKeyIndex, WorkKeyTypeEnum wKeyType, DesAlgorithmModeEnum desAlgMode, byte[] data, byte[] checkValue) {
        this.mKeyIndex = mKeyIndex;
        this.wKeyType = wKeyType;
        this.desAlgMode = desAlgMode;
        this.data = data;
        this.checkValue = checkValue;
    }

    public int getmKeyIndex() {
        return mKeyIndex;
    }

    public WorkKeyTypeEnum getwKeyType() {
        return wKeyType;
    }

    public DesAlgorithmModeEnum getDesAlgMode() {
        return desAlgMode;
    }

    public byte[] getData() {
        return data;
    }

    public byte[] getCheckValue() {
        return checkValue;
    }
}
