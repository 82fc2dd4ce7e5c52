package com.dorvovan.oaf.card;

import com.dorvovan.oaf.api.common.APIResultEntity;

/**
 * Reply to an APDU sent to the IC card: [state][2-byte BCD length][card response with SW1 SW2].
 */
public class ApduResult extends APIResultEntity {

    public ApduResult(byte[] data) {
        super(data, 2);
    }

    public byte[] getRespondData() {
        return getData();
    }
}
