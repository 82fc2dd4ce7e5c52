package com.dorvovan.oaf.api.pinpad;

/**
 * Result listener of PinPad.inputAmount.
 */
public interface OnInputAmountListener {
}
