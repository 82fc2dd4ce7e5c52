package com.dorvovan.oaf.apiv2;

import com.dorvovan.oaf.peripheral.ResultInputAmount;
import com.dorvovan.oaf.peripheral.ResultInputPIN;

/**
 * PIN and amount entered on the reader, for the caller of RequestPeripheralInterface.
 */
public interface CallBackPeripheralInterface {
    void onReceiveInputPIN(ResultInputPIN resultInputPIN);
    void onReceiveInputAmount(ResultInputAmount resultInputAmount);
}
