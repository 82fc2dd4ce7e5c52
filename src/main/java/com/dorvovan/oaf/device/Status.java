package com.dorvovan.oaf.device;

import com.dorvovan.oaf.api.common.StatusEntity;

/**
 * 返回值状态对象
 */

public class Status extends StatusEntity {

    public Status(int status) {
        super(status);
    }

    public Status() {
    }
}
