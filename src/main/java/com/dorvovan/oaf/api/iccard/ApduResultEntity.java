package com.dorvovan.oaf.api.iccard;

import com.dorvovan.oaf.api.common.ResultEntity;

/**
 * Reply to an APDU; byte 0 is the state.
 */
public class ApduResultEntity extends ResultEntity {

    public ApduResultEntity(byte[] bytes) {
        super(bytes);
    }
}
