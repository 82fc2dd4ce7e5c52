package com.dorvovan.oaf.api.terminal;

/**
 * Battery reply: millivolts and state.
 */
public class BatteryInfoEntity {
    private int mV;
    protected byte state;

    public void setmV(int mV) {
        this.mV = mV;
    }

    public void setState(byte state) {
        this.state = state;
    }
}
