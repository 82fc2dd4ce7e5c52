package com.dorvovan.oaf.device;

/**
 * Battery reply: the voltage in millivolts and the state (0 enough, otherwise low).
 */
public class BatteryInfo {
    private int mV;
    private byte state;

    public void setmV(int mV) {
        this.mV = mV;
    }

    public void setState(byte state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
