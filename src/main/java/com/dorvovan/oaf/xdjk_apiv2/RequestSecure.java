/*
 * Secure-module requests: load a working key under a master key with chosen key and encryption
 * types, and encrypt a PIN with a card number.
 */
package com.dorvovan.oaf.xdjk_apiv2;

import com.dorvovan.oaf.entity.EncryptTypeEnum;
import com.dorvovan.oaf.entity.WorkeyTypeEnum;

public interface RequestSecure {
    void updateWorkingKey(WorkeyTypeEnum workeyType, EncryptTypeEnum encryptType, byte[] masterKey, byte[] workKey);

    void encryptPin(String pin, String cardNo);
}
