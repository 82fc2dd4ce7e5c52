package com.jk.shoushua.model;

import com.torrofen.devicelibrary.model.CardInfo;
import java.io.Serializable;

/**
 * 一笔刷卡交易的数据：读卡结果、批次号、流水号、签名
 */
public class TradeDataModel implements Serializable {

    private CardInfo cardResult;
    private String batNo;
    private String flowingNo;
    private String signatureUUID;
    private String phoneNumber;

    public CardInfo getCardResult() {
        return cardResult;
    }

    public void setCardResult(CardInfo cardResult) {
        this.cardResult = cardResult;
    }

    public String getBatNo() {
        return batNo;
    }

    public void setBatNo(String batNo) {
        this.batNo = batNo;
    }

    public String getFlowingNo() {
        return flowingNo;
    }

    public void setFlowingNo(String flowingNo) {
        this.flowingNo = flowingNo;
    }

    public String getSignatureUUID() {
        return signatureUUID;
    }

    public void setSignatureUUID(String signatureUUID) {
        this.signatureUUID = signatureUUID;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }
}
