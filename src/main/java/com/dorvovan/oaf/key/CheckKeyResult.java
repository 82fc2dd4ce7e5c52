package com.dorvovan.oaf.key;

import com.dorvovan.oaf.api.common.ResultEntity;

/**
 * Reply to the key check: state 0 when the key's check value matches.
 */
public class CheckKeyResult extends ResultEntity {

    public CheckKeyResult(byte[] bytes) {
        super(bytes);
    }
}
