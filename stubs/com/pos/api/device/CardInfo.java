// Stand-in for the POS terminal API (com.pos.api.device) that the MoreFun SDK implements; no served package has it. Members as the SDK calls them.
package com.pos.api.device;

public class CardInfo {
    public boolean icCard;
    public String cardNo;
    public String pan;
    public String appLabel;
    public String aid;
    public String serviceCode;
    public String expiryDate;
    public String effectiveDate;
    public String cardholderName;
    public byte[] track1;
    public byte[] track2;
    public byte[] track3;
    public byte[] icData;

    public void setIcCard(boolean icCard) { this.icCard = icCard; }
    public void setCardNo(String cardNo) { this.cardNo = cardNo; }
    public void setPan(String pan) { this.pan = pan; }
    public void setAppLabel(String appLabel) { this.appLabel = appLabel; }
    public void setAid(String aid) { this.aid = aid; }
    public void setServiceCode(String serviceCode) { this.serviceCode = serviceCode; }
    public void setExpiryDate(String expiryDate) { this.expiryDate = expiryDate; }
    public void setEffectiveDate(String effectiveDate) { this.effectiveDate = effectiveDate; }
    public void setCardholderName(String cardholderName) { this.cardholderName = cardholderName; }
    public void setTrack1(byte[] track1) { this.track1 = track1; }
    public void setTrack2(byte[] track2) { this.track2 = track2; }
    public void setTrack3(byte[] track3) { this.track3 = track3; }
    public void setIcData(byte[] icData) { this.icData = icData; }
}
