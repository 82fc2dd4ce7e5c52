package com.dorvovan.oaf.api.emv;

import com.dorvovan.oaf.api.common.ResultEntity;

/**
 * Reply to the second authorisation; byte 0 is the state.
 */
public class ICCardWriteResultEntity extends ResultEntity {

    public ICCardWriteResultEntity(byte[] bytes) {
        super(bytes);
    }
}
