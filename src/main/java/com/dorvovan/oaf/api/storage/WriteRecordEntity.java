package com.dorvovan.oaf.api.storage;

import com.dorvovan.oaf.api.common.ResultEntity;

/**
 * Reply to a record write; byte 0 is the state.
 */
public class WriteRecordEntity extends ResultEntity {

    public WriteRecordEntity(byte[] bytes) {
        super(bytes);
    }
}
