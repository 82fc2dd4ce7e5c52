/*
 * Static encoders that turn master keys, checked master keys, working-key lists and encrypt or
 * decrypt requests into the flat byte arrays used by the secure calls. Each method sizes its array
 * from the input lengths up front and then fills it left to right with a running index, so the
 * header order and the sizing formula must change together. Enum values become small codes through
 * switch statements, and any case not listed stays at 0. Lengths are written from bytes of
 * ByteUtils.int2BCDByteArray.
 */
package com.dorvovan.oaf.api.secure;

import android.text.TextUtils;

import com.dorvovan.common.ByteUtils;
import com.dorvovan.oaf.key.MasterKey;

import java.util.ArrayList;
import java.util.List;

/**
 * secure模块内部使用的工具类
 *
 */
public class SecureByteUtilInner {

    /**
     * 主密钥数据转换
     *
     * @param masterKey
     * @return
     */
    public static byte[] masterKeyToBytes(MasterKey masterKey) {
        // Layout: owner, algorithm ID, an optional byte holding getDecMKeyDes() that is left out
        // when it equals 100, two length bytes, then the key text. For example, 16 text bytes give
        // 20 bytes when that value is 100, and 21 otherwise with the text starting at index 5.
        int dataLen = masterKey.getText().length;
        byte[] data = new byte[4 + dataLen + (masterKey.getDecMKeyDes() == 100 ? 0 : 1)];
        int index = 0;

        data[index++] = (byte) masterKey.getOwner();
        data[index++] = (byte) masterKey.getAlgorithmID();
        if (masterKey.getDecMKeyDes() != 100) {
            data[index++] = (byte) masterKey.getDecMKeyDes();
        }
        byte[] dataLenBytes = ByteUtils.int2BCDByteArray(dataLen);
        data[index++] = dataLenBytes[0];
        data[index++] = dataLenBytes[1];
        System.arraycopy(masterKey.getText(), 0, data, index, dataLen);
        return data;
    }

    /**
     * 带校验主密钥数据转换
     *
     * @param masterKey
     * @param checkdata 加密后的校验数据
     * @return
     */
    public static byte[] encMasterKeyToBytes(MasterKey masterKey, byte[] checkdata) {
        // Layout: owner, algorithm ID, an optional master-key index byte, two length bytes, key
        // text, one check-length byte, then the check data. For example, with the index byte, 16
        // text bytes and 4 check bytes, the size is 4+16+1+4+1 = 26, with the text at 5 to 20, the
        // count at 21 and the check at 22 to 25.
        int dataLen = masterKey.getText().length;
        int index = 0;
        byte[] data = new byte[4 + dataLen + 1 + checkdata.length + (TextUtils.isEmpty(masterKey.getDecMKeyDes() + "") ? 0 : 1)];

        data[index++] = (byte) masterKey.getOwner();
        data[index++] = (byte) masterKey.getAlgorithmID();
        if (!TextUtils.isEmpty(masterKey.getDecMKeyDes() + "")) {
            data[index++] = (byte) masterKey.getDecMKeyIdx();
        }
        byte[] dataLenBytes = ByteUtils.int2BCDByteArray(dataLen);
        data[index++] = dataLenBytes[0];
        data[index++] = dataLenBytes[1];
        System.arraycopy(masterKey.getText(), 0, data, index, dataLen);
        index += dataLen;
        // The cast keeps only the low 8 bits of the check length in this single count byte.
        data[index++] = (byte) checkdata.length;
        System.arraycopy(checkdata, 0, data, index, checkdata.length);

        return data;
    }

    /**
     * 工作密钥数据转换
     *
     * @param dataFlag
     * @param workingKeys
     * @return
     */
    public static byte[] workingKeyToBytes(int dataFlag, List<WorkingKeyEntity> workingKeys) {
        // Output is a dataFlag byte, a count byte, then one record for each of the first three
        // keys; keys past the third are not encoded.
        int len = 0; //组合数据长度
        List<byte[]> resultList = new ArrayList<byte[]>();

        len += 2;// dataFlag and 密钥个数

        // 最多处理3个密钥
        for (int i = 0; i < Math.min(workingKeys.size(), 3); i++) {
            WorkingKeyEntity key = workingKeys.get(i);

            int keyInfo = 0;
            int workKeyType = 0;
            // Switching on a null key type or algorithm throws NullPointerException; ENCRYPTIONKEY
            // and any non-DES mode fall through to code 0.
            switch (key.getwKeyType()) {
                case PINKEY:
                    workKeyType = 0x01;
                    break;
                case MACKEY:
                    workKeyType = 0x02;
                    break;
                case TDKEY:
                    workKeyType = 0x03;
                    break;
            }
            switch (key.getDesAlgMode()) {
                case DES:
                    keyInfo = 0x01;
                    break;
            }

            int offset = 0;
            int lenTemp = 0;
            //包含主秘钥索引
            if (key.getmKeyIndex() != -1) {
                lenTemp = 1 + 1 + 1 + 1 + key.getData().length + 1 + key.getCheckValue().length;
            } else {
                lenTemp = 1 + 1 + 1 + key.getData().length + 1 + key.getCheckValue().length;
            }
            len += lenTemp;
            byte[] sequence = new byte[lenTemp];

            //主秘钥索引值
            if (key.getmKeyIndex() != -1) {
                sequence[offset++] = (byte) key.getmKeyIndex();
            }
            sequence[offset++] = (byte) workKeyType;
            sequence[offset++] = (byte) keyInfo;
            byte[] datLen = ByteUtils.int2BCDByteArray(key.getData().length);
            byte[] checkDatLen = ByteUtils.int2BCDByteArray(key.getCheckValue().length);

            // Only the second byte from int2BCDByteArray is written, so each length in a record
            // occupies a single byte.
            sequence[offset++] = datLen[1];
            System.arraycopy(key.getData(), 0, sequence, offset, key.getData().length);
            offset += key.getData().length;

            sequence[offset++] = checkDatLen[1];
            System.arraycopy(key.getCheckValue(), 0, sequence, offset, key.getCheckValue().length);
            resultList.add(sequence);

        }

        // len already counts the two header bytes plus every record, so the concatenation fills
        // ret exactly.
        byte[] ret = new byte[len];
        int offset = 0;
        ret[offset++] = (byte) dataFlag;
        ret[offset++] = (byte) workingKeys.size();
        for (byte[] s : resultList) {
            System.arraycopy(s, 0, ret, offset, s.length);
            offset += s.length;
        }
        return ret;
    }

    /**
     * 用主密钥加解密数据转换
     *
     * @param encryptByMKey {@see EncryptionEntity }
     * @return
     */
    public static byte[] encryptByMKeyToBytes(EncryptionEntity encryptByMKey) {
        // Layout: key index, a fixed 0 byte, algorithm, two length bytes, then the data; for
        // example, 8 data bytes make 13 bytes. Only the key index, algorithm and data are read.
        byte[] data = new byte[5 + encryptByMKey.getData().length];

        int size = encryptByMKey.getData().length;
        byte[] sizeInfo = ByteUtils.int2BCDByteArray(size);
        int desAlgorithm = 0;

        switch (encryptByMKey.getDesAlgorithmModeEnum()) {
            case DES:
                desAlgorithm = 1;
                break;
        }
        data[0] = (byte) encryptByMKey.getKeyIndex();
        data[1] = (byte) 0;
        data[2] = (byte) desAlgorithm;
        data[3] = sizeInfo[0];
        data[4] = sizeInfo[1];
        System.arraycopy(encryptByMKey.getData(), 0, data, 5, encryptByMKey.getData().length);

        return data;
    }

    /**
     * 用工作密钥加解密数据转换
     *
     * @param desByWKey {@see EncryptionEntity }
     * @return
     */
    public static byte[] desByWKeyToBytes(EncryptionEntity desByWKey) {
        // Layout: mode, algorithm, key type code, key index, initial vector, two length bytes,
        // then the data. For example, an 8-byte vector and 16 data bytes give 30 bytes, with the
        // length at 12 and 13 and the data from 14. Mode, key type and vector must be non-null, so
        // the entity needs the six-argument constructor.
        byte[] data = new byte[1 + 1 + 1 + 1 + desByWKey.getInitVector().length + 2 + desByWKey.getData().length];
        int size = desByWKey.getData().length;
        byte[] sizeInfo = ByteUtils.int2BCDByteArray(size);
        int desMod = 0;
        int desAlgorithm = 0;
        int wKeyType = 0;

        switch (desByWKey.getDesModeEnum()) {
            case DECRYPT:
                desMod = 1;
                break;
        }
        switch (desByWKey.getDesAlgorithmModeEnum()) {
            case DES:
                desAlgorithm = 1;
                break;
        }
        switch (desByWKey.getwKeyType()) {
            case PINKEY:
                wKeyType = 0x01;
                break;
            case MACKEY:
                wKeyType = 0x02;
                break;
            case TDKEY:
                wKeyType = 0x03;
                break;
        }

        data[0] = (byte) desMod;
        data[1] = (byte) desAlgorithm;
        data[2] = (byte) wKeyType;
        data[3] = (byte) desByWKey.getKeyIndex();
        System.arraycopy(desByWKey.getInitVector(), 0, data, 4, desByWKey.getInitVector().length);
        int index = 4 + desByWKey.getInitVector().length;
        data[index++] = sizeInfo[0];
        data[index++] = sizeInfo[1];
        System.arraycopy(desByWKey.getData(), 0, data, index, desByWKey.getData().length);
        return data;
    }
}
