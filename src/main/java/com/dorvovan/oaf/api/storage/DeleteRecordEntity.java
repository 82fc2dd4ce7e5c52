package com.dorvovan.oaf.api.storage;

import com.dorvovan.oaf.api.common.ResultEntity;

/**
 * Reply to a record delete; byte 0 is the state.
 */
public class DeleteRecordEntity extends ResultEntity {

    public DeleteRecordEntity(byte[] bytes) {
        super(bytes);
    }
}
