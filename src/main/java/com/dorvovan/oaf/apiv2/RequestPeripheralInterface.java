package com.dorvovan.oaf.apiv2;

/**
 * PIN and amount entry on the reader.
 */
public interface RequestPeripheralInterface {
    void requestAppointInputPIN(int keysn, int min, int max, int timeout, int algorithm, String cardno);
    void requestAppointInputPIN(int keysn, int min, int max, int timeout, int algorithm, byte[] cardno);
    void requestAppointInputAmount(int cuyyencyCode, int minLength, int maxLength, int timeout, int firstInputAmount);
}
