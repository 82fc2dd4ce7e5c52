package com.dorvovan.oaf.api.communication;

/**
 * Devices found by Communication.startScanner.
 */
public interface OnDeviceScannerListener {
}
