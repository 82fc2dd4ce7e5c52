package com.dorvovan.oaf.api.iccard;

import com.dorvovan.oaf.api.common.ResultEntity;

/**
 * Reply to the IC card state request; byte 0 is the state.
 */
public class ICCardStateEntity extends ResultEntity {

    public ICCardStateEntity(byte[] bytes) {
        super(bytes);
    }
}
