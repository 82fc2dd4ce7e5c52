package com.dorvovan.oaf.api.terminal;

import com.dorvovan.oaf.api.common.ResultEntity;

/**
 * Reply to a firmware packet; byte 0 is the request state.
 */
public class ResultUpdateAppFirmwareEntity extends ResultEntity {

    public ResultUpdateAppFirmwareEntity(byte[] bytes) {
        super(bytes);
    }
}
