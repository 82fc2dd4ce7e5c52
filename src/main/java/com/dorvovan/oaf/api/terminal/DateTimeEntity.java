package com.dorvovan.oaf.api.terminal;

import com.dorvovan.oaf.api.common.ResultEntity;

/**
 * Reply to the date and time request; byte 0 is the state.
 */
public class DateTimeEntity extends ResultEntity {

    public DateTimeEntity(byte[] bytes) {
        super(bytes);
    }
}
