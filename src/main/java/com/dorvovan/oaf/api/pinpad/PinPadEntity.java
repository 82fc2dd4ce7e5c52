/*
 * Immutable-looking holder for PinPad input settings: a timeout, a line number and a display mode.
 * All three are set only in the constructor and read back through getters.
 */
package com.dorvovan.oaf.api.pinpad;

import com.dorvovan.oaf.api.display.DisplayModeEnum;

public class PinPadEntity {
    private int timeOut;
    private int lineNum;
    DisplayModeEnum displayModeEnum;

    public PinPadEntity(int timeOut, int lineNum, DisplayModeEnum displayModeEnum) {
        this.timeOut = timeOut;
        this.lineNum = lineNum;
        this.displayModeEnum = displayModeEnum;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public int getLineNum() {
        return lineNum;
    }

    public DisplayModeEnum getDisplayModeEnum() {
        return displayModeEnum;
    }
}
