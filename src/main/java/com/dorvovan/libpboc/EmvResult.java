package com.dorvovan.libpboc;

import com.dorvovan.oaf.api.common.APIResultEntity;

/**
 * Reply to a PBOC or qPBOC start: [state][2-byte BCD length][TLV result].
 */
public class EmvResult extends APIResultEntity {
    private boolean qpboc;

    public EmvResult(byte[] data) {
        super(data, 2);
    }

    public byte[] getResponse() {
        return getData();
    }

    public boolean isQpboc() {
        return qpboc;
    }

    public void setQpboc(boolean qpboc) {
        this.qpboc = qpboc;
    }
}
