package com.dorvovan.libpboc.callback;

/**
 * The cardholder certificate to verify.
 */
public class CerInfo {
    private String cerName;
    private String cerNo;

    public void setCerName(String cerName) {
        this.cerName = cerName;
    }

    public String getCerName() {
        return cerName;
    }

    public void setCerNo(String cerNo) {
        this.cerNo = cerNo;
    }

    public String getCerNo() {
        return cerNo;
    }
}
