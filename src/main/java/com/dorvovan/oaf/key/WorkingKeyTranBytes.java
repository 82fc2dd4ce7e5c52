package com.dorvovan.oaf.key;

import com.dorvovan.common.ByteUtils;

import java.io.ByteArrayOutputStream;

/**
 * Working key request bytes, as SecureByteUtilInner lays them out: [master key index][count],
 * then per key [type][algorithm][length][key][check length][check value].
 */
public class WorkingKeyTranBytes {

    public static byte[] toBytes(WorkingKeys workingKeys) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(workingKeys.getMasterKeyIndex());
        out.write(workingKeys.getKeys().length);
        for (WorkingKeys.WorkingKey key : workingKeys.getKeys()) {
            byte[] item = ByteUtils.mergeByteArray(new byte[]{(byte) key.getwKeyType(), (byte) key.getDesAlgMode(), (byte) key.getData().length},
                    key.getData(), new byte[]{(byte) key.getCheckValue().length}, key.getCheckValue());
            out.write(item, 0, item.length);
        }
        return out.toByteArray();
    }
}
