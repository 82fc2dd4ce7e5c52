package com.dorvovan.oaf.api.storage;

import com.dorvovan.oaf.api.common.ResultEntity;

/**
 * Reply to a record read; byte 0 is the state.
 */
public class ResultRecordEntity extends ResultEntity {

    public ResultRecordEntity(byte[] bytes) {
        super(bytes);
    }
}
