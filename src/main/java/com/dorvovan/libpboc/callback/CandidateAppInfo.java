package com.dorvovan.libpboc.callback;

/**
 * One candidate application from the card's directory.
 */
public class CandidateAppInfo {
    private byte[] aid;
    private byte[] appLabel;
    private byte[] preferName;
    private byte priority;
    private byte[] langPrefer;
    private byte icti;

    public void setAid(byte[] aid) {
        this.aid = aid;
    }

    public byte[] getAid() {
        return aid;
    }

    public void setAppLabel(byte[] appLabel) {
        this.appLabel = appLabel;
    }

    public byte[] getAppLabel() {
        return appLabel;
    }

    public void setPreferName(byte[] preferName) {
        this.preferName = preferName;
    }

    public byte[] getPreferName() {
        return preferName;
    }

    public void setPriority(byte priority) {
        this.priority = priority;
    }

    public void setLangPrefer(byte[] langPrefer) {
        this.langPrefer = langPrefer;
    }

    public void setIcti(byte icti) {
        this.icti = icti;
    }

    public byte getIcti() {
        return icti;
    }
}
