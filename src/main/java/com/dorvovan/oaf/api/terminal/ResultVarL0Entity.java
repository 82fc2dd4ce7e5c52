package com.dorvovan.oaf.api.terminal;

import com.dorvovan.oaf.api.common.ResultEntity;

/**
 * Reply to a file download packet; byte 0 is the packet type.
 */
public class ResultVarL0Entity extends ResultEntity {

    public ResultVarL0Entity(byte[] bytes) {
        super(bytes);
    }
}
