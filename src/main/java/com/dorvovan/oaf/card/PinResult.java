package com.dorvovan.oaf.card;

import com.dorvovan.oaf.api.common.APIResultEntity;

/**
 * Reply to a PIN block request: [state][2-byte BCD length][encrypted PIN block].
 */
public class PinResult extends APIResultEntity {

    public PinResult(byte[] data) {
        super(data, 2);
    }

    public byte[] getVar() {
        return getData();
    }
}
