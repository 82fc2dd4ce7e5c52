package com.dorvovan.oaf.card;

import com.dorvovan.oaf.api.common.APIResultEntity;

/**
 * Reply to IC card power-on: [state][2-byte BCD length][ATR]. State 0 is powered, 2 a read
 * failure, 3 a power failure.
 */
public class PowerOnICCardBean extends APIResultEntity {

    public PowerOnICCardBean(byte[] data) {
        super(data, 2);
    }
}
