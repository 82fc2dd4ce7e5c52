package com.jk.shoushua.model;

/**
 * 刷卡交易上送数据（Gson 序列化为 jsonData）
 */
public class TradeRequestModel {

    private String inputMode;
    private String flowingNo;
    private String batNo;
    private String amount;
    private String userId;
    private String terminalSn;
    private String pin;
    private String cardExpDate;
    private String tradeT0Flag;
    private String t0Flag;
    private String transferTime;
    private String signatureUUID;
    private String isNameCertify;
    private String track2;
    private String track3;
    private String ic55;
    private String icCardSn;
    private String mac;
    private String tradeAddress;
    private String latitude;
    private String longitude;
    private String mobile;
    private String value;
    private String cardid;
    private String payOrderNumber;

    public void setInputMode(String inputMode) {
        this.inputMode = inputMode;
    }

    public void setFlowingNo(String flowingNo) {
        this.flowingNo = flowingNo;
    }

    public void setBatNo(String batNo) {
        this.batNo = batNo;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setTerminalSn(String terminalSn) {
        this.terminalSn = terminalSn;
    }

    public void setPin(String pin) {
        this.pin = pin;
    }

    public void setCardExpDate(String cardExpDate) {
        this.cardExpDate = cardExpDate;
    }

    public void setTradeT0Flag(String tradeT0Flag) {
        this.tradeT0Flag = tradeT0Flag;
    }

    public void setT0Flag(String t0Flag) {
        this.t0Flag = t0Flag;
    }

    public void setTransferTime(String transferTime) {
        this.transferTime = transferTime;
    }

    public void setSignatureUUID(String signatureUUID) {
        this.signatureUUID = signatureUUID;
    }

    public void setIsNameCertify(String isNameCertify) {
        this.isNameCertify = isNameCertify;
    }

    public void setTrack2(String track2) {
        this.track2 = track2;
    }

    public void setTrack3(String track3) {
        this.track3 = track3;
    }

    public void setIc55(String ic55) {
        this.ic55 = ic55;
    }

    public void setIcCardSn(String icCardSn) {
        this.icCardSn = icCardSn;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public void setTradeAddress(String tradeAddress) {
        this.tradeAddress = tradeAddress;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setCardid(String cardid) {
        this.cardid = cardid;
    }

    public void setPayOrderNumber(String payOrderNumber) {
        this.payOrderNumber = payOrderNumber;
    }
}
