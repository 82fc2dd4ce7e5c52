package com.dorvovan.oaf.device;

import com.dorvovan.oaf.api.terminal.BatteryInfoEntity;

/**
 * Battery reply: the voltage in millivolts and the state (0 enough, otherwise low).
 */
public class BatteryInfo extends BatteryInfoEntity {

    public int getState() {
        return state;
    }
}
