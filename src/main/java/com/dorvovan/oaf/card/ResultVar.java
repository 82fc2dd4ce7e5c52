package com.dorvovan.oaf.card;

import com.dorvovan.oaf.api.common.APIResultEntity;

/**
 * A reader reply of the form [state][2-byte BCD length][data]; getVar() is the data.
 */
public class ResultVar extends APIResultEntity {

    public ResultVar(byte[] data) {
        super(data, 2);
    }

    public byte[] getVar() {
        return getData();
    }
}
