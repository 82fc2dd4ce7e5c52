package com.dorvovan.oaf.api.iccard;

import com.dorvovan.oaf.api.common.ResultEntity;

/**
 * Reply to IC card power-on; byte 0 is the state.
 */
public class PowerOnResultEntity extends ResultEntity {

    public PowerOnResultEntity(byte[] bytes) {
        super(bytes);
    }
}
