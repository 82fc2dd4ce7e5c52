package com.dorvovan.oaf.api.pinpad;

import com.dorvovan.oaf.api.common.ResultEntity;

/**
 * Amount entered on the reader; byte 0 is the state.
 */
public class InputAmountEntity extends ResultEntity {

    public InputAmountEntity(byte[] bytes) {
        super(bytes);
    }
}
