package com.dorvovan.oaf.apiv2;

import com.dorvovan.common.FileBean;
import com.dorvovan.oaf.key.EncryptionDecrypt;
import com.dorvovan.oaf.key.WorkingKeys;

/**
 * Reader key requests.
 */
public interface RequestKeyInterface {
    void requestPbocSetPublicKey(int option, byte[] CapkByte);
    void requestPbocSetAID(int option, byte[] aidByte);
    void requestUpdateMasterKey(int keysn, int kek, byte[] masterKey);
    void requestUpdateEncMasterKey(int mode, int keysn, int kek, int deskey, byte[] encMasterKey, byte[] kcv);
    void requestUpdateWorkingKey(int masterkey, int workingkeynumber, WorkingKeys.WorkingKey[] workingkeys);
    void requestUpdatePrivateKey(int datalength, int keysn, FileBean bean);
    void requestCheckMAC(int length, int id, int wk, byte[] data, byte[] mac, byte[] mac1);
    void onRequestSetMac(byte[] arg0);
    void requestDataEncryptionAndDecrypt(int dataLen, int keyID, int desType, int desMode, byte[] iv, byte[] desData);
    void requestSetPKCertificate(int mode, byte[] pkCertificate);
    void requestDesByTmsKey(EncryptionDecrypt encryptionDecrypt);
    void requestCheckKey(int mKeyId, String kcv);
}
