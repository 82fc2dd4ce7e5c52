/*
 * Carries only whether a multi-line display request succeeded.
 */
package com.dorvovan.oaf.api.display;

public class DisplayMultiLineResult {

    //是否成功
    private boolean ok;

    public DisplayMultiLineResult(boolean ok) {
        this.ok = ok;
    }

    public boolean isOK() {
        return ok;
    }
}
