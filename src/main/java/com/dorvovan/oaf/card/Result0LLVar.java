package com.dorvovan.oaf.card;

import com.dorvovan.oaf.api.common.APIResultEntity;

/**
 * Reply to the second authorisation: [state][2-byte BCD length][data].
 */
public class Result0LLVar extends APIResultEntity {

    public Result0LLVar(byte[] data) {
        super(data, 2);
    }

    public byte[] getVar() {
        return getData();
    }
}
