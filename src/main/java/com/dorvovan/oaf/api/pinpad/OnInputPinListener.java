package com.dorvovan.oaf.api.pinpad;

/**
 * Result listener of PinPad.inputPin.
 */
public interface OnInputPinListener {
}
