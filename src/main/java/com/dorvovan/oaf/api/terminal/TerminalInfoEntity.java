package com.dorvovan.oaf.api.terminal;

import com.dorvovan.oaf.api.common.ResultEntity;

/**
 * Reply to the device info request; byte 0 is the personalisation state.
 */
public class TerminalInfoEntity extends ResultEntity {

    public TerminalInfoEntity(byte[] bytes) {
        super(bytes);
    }
}
