package com.dorvovan.libpboc.callback;

/**
 * The card number to confirm.
 */
public class ConfirmCardNoInfo {
    private String cardNo;

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getCardNo() {
        return cardNo;
    }
}
