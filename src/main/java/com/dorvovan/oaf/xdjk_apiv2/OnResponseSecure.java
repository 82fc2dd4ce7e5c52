/*
 * Receives PIN-encryption results and working-key update success or failure codes.
 */
package com.dorvovan.oaf.xdjk_apiv2;

import com.dorvovan.oaf.card.PinResult;

public interface OnResponseSecure {
    void onReceiveEncryptPin(PinResult pin);

    void onUpdateWorkingKeyFail(String errorCode);

    void onUpdateWorkingKeySuccess();
}
