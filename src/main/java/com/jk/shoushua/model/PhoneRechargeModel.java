package com.jk.shoushua.model;

import java.io.Serializable;

/**
 * 话费充值
 */
public class PhoneRechargeModel implements Serializable {

    private String phoneNumber;
    private String phoneValue;
    private String cardID;
    private boolean phoneRecharge;

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneValue() {
        return phoneValue;
    }

    public void setPhoneValue(String phoneValue) {
        this.phoneValue = phoneValue;
    }

    public String getCardID() {
        return cardID;
    }

    public void setCardID(String cardID) {
        this.cardID = cardID;
    }

    public boolean getPhoneRecharge() {
        return phoneRecharge;
    }

    public void setPhoneRecharge(boolean phoneRecharge) {
        this.phoneRecharge = phoneRecharge;
    }
}
