package com.dorvovan.libpboc.callback;

/**
 * A PIN entry request from the EMV kernel.
 */
public class InputPwdInfo {
    private String amount;
    private int pinTryCount;
    private int iccEncryptWay;

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setPinTryCount(int pinTryCount) {
        this.pinTryCount = pinTryCount;
    }

    public int getPinTryCount() {
        return pinTryCount;
    }

    public void setIccEncryptWay(int iccEncryptWay) {
        this.iccEncryptWay = iccEncryptWay;
    }

    public int getIccEncryptWay() {
        return iccEncryptWay;
    }
}
