package com.dorvovan.oaf.api.pinpad;

import com.dorvovan.oaf.api.common.ResultEntity;

/**
 * PIN entered on the reader; byte 0 is the state.
 */
public class InputPinEntity extends ResultEntity {

    public InputPinEntity(byte[] bytes) {
        super(bytes);
    }
}
