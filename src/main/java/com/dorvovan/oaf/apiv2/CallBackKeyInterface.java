package com.dorvovan.oaf.apiv2;

import com.dorvovan.oaf.key.CheckKeyResult;
import com.dorvovan.oaf.key.Result1LLVar;

/**
 * Key replies for the caller of RequestKeyInterface.
 */
public interface CallBackKeyInterface {
    void onReceiveDesByTmsKey(byte[] bytes);
    void onReceiveLoadEncryptMKey(int i);
    void onReceiveUpdateMasterKey(int i);
    void onReceiveUpdateWorkingKey(int i);
    void onReceiveUpdatePrivateKey(int i);
    void onReceiveCheckKeyResult(CheckKeyResult checkKeyResult);
    void onReceiveSetMac(byte[] bytes);
    void onReceiveCheckMAC(int i);
    void onReceiveDataEncryptionAndDecrypt(Result1LLVar result1LLVar);
    void onReceivePbocSetAID(Result1LLVar result1LLVar);
    void onReceivePbocSetPublicKey(Result1LLVar result1LLVar);
    void onReceiveSetPKCertificate(Result1LLVar result1LLVar);
}
