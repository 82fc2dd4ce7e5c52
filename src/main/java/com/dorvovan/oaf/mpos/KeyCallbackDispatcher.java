/*
 * Routes key-management replies from the device to the registered CallBackKeyInterface. Check-key
 * results are passed straight through. Result1LLVar replies are told apart by their instruction
 * and sent to the matching callback: some callbacks receive the whole result, others only its
 * state or its variable data. Null events are ignored, and so is everything while no callback is
 * set.
 */
package com.dorvovan.oaf.mpos;

import com.dorvovan.oaf.apiv2.CallBackKeyInterface;
import com.dorvovan.oaf.key.CheckKeyResult;
import com.dorvovan.oaf.key.Result1LLVar;

public class KeyCallbackDispatcher {
    private CallBackKeyInterface keyCallback;

    public void setKeyCallback(CallBackKeyInterface keyCallback) {
        this.keyCallback = keyCallback;
    }

    public void onEventMainThread(CheckKeyResult checkKey) {
        if (keyCallback != null && checkKey != null) {
            keyCallback.onReceiveCheckKeyResult(checkKey);
        }
    }

    public void onEventMainThread(Result1LLVar result) {
        if (keyCallback != null && result != null) {
            switch (result.getInstruction()) {
                case SET_PUBLIC_KEY:
                    keyCallback.onReceivePbocSetPublicKey(result);
                    break;
                case SET_AID:
                    keyCallback.onReceivePbocSetAID(result);
                    break;
                // Plain and encrypted master-key updates share one callback, so the receiver
                // cannot tell from the state alone which of the two was performed.
                case UPDATE_MASTER_KEY:
                case UPDATE_ENC_MASTER_KEY:
                    keyCallback.onReceiveUpdateMasterKey(result.getState());
                    break;
                case UPDATE_WORKING_KEY:
                    keyCallback.onReceiveUpdateWorkingKey(result.getState());
                    break;
                case DEVICE_CHECK_MAC:
                    keyCallback.onReceiveCheckMAC(result.getState());
                    break;
                case SET_PK_CERTIFICATE:
                    keyCallback.onReceiveSetPKCertificate(result);
                    break;
                case DEVICE_DESBYTMSKEY:
                    keyCallback.onReceiveDesByTmsKey(result.getVar());
                    break;
                case DATA_ENCRY_AND_DECRYPT:
                    keyCallback.onReceiveDataEncryptionAndDecrypt(result);
                    break;
                // Instructions not listed here are dropped silently.
                default:
                    break;
            }
        }
    }

}
