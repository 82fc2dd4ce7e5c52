package com.dorvovan.oaf.api.emv;

import com.dorvovan.oaf.api.common.ResultEntity;

/**
 * Reply to the terminal parameters; byte 0 is the state.
 */
public class SetTlvResultEntity extends ResultEntity {

    public SetTlvResultEntity(byte[] bytes) {
        super(bytes);
    }
}
