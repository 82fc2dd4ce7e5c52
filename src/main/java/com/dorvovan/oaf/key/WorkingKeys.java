package com.dorvovan.oaf.key;

/**
 * Working keys to load under one master key.
 */
public class WorkingKeys {
    private final int masterKeyIndex;
    private final WorkingKey[] keys;

    public WorkingKeys(int masterKeyIndex, WorkingKey[] keys) {
        this.masterKeyIndex = masterKeyIndex;
        this.keys = keys;
    }

    public int getMasterKeyIndex() {
        return masterKeyIndex;
    }

    public WorkingKey[] getKeys() {
        return keys;
    }

    /**
     * One working key: type 1 PIN, 2 MAC, 3 track; algorithm 0 TDES, 1 DES; the key encrypted
     * under the master key, and its check value.
     */
    public static class WorkingKey {
        private final int wKeyType;
        private final int desAlgMode;
        private final byte[] data;
        private final byte[] checkValue;

        public WorkingKey(int wKeyType, int desAlgMode, byte[] data, byte[] checkValue) {
            this.wKeyType = wKeyType;
            this.desAlgMode = desAlgMode;
            this.data = data;
            this.checkValue = checkValue;
        }

        public int getwKeyType() {
            return wKeyType;
        }

        public int getDesAlgMode() {
            return desAlgMode;
        }

        public byte[] getData() {
            return data;
        }

        public byte[] getCheckValue() {
            return checkValue;
        }
    }
}
