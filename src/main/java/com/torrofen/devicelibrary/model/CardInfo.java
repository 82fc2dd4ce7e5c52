package com.torrofen.devicelibrary.model;

import java.io.Serializable;

/**
 * A card as a reader read it, handed to OuterJKPOSListener.POSListener.onSwipeCardInfo and kept by
 * the app for the trade. One member for each value.
 */
public class CardInfo implements Serializable {
    private String cardNo;
    private String expiryDate;
    private String track2;
    private String track3;
    private String icData;
    private String cardSequenceNumber;
    private String terminalSn;
    private String pinBlock;
    private boolean hasPin;
    private String amount;
    private CardType cardType;
    private String mac;
    private String tradeNo;
    private PosVendor posVendor;
    private PosModel posModel;

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    /**
     * Never null: a card without track 2 gives "".
     */
    public String getTrack2() {
        return track2 == null ? "" : track2;
    }

    public void setTrack2(String track2) {
        this.track2 = track2;
    }

    public String getTrack3() {
        return track3;
    }

    public void setTrack3(String track3) {
        this.track3 = track3;
    }

    /**
     * The chip card's field 55 data.
     */
    public String getIcData() {
        return icData;
    }

    public void setIcData(String icData) {
        this.icData = icData;
    }

    public String getCardSequenceNumber() {
        return cardSequenceNumber;
    }

    public void setCardSequenceNumber(String cardSequenceNumber) {
        this.cardSequenceNumber = cardSequenceNumber;
    }

    /**
     * The reader's serial number.
     */
    public String getTerminalSn() {
        return terminalSn;
    }

    public void setTerminalSn(String terminalSn) {
        this.terminalSn = terminalSn;
    }

    /**
     * The encrypted PIN block, "" when no PIN was entered.
     */
    public String getPinBlock() {
        return pinBlock;
    }

    public void setPinBlock(String pinBlock) {
        this.pinBlock = pinBlock;
    }

    public boolean hasPin() {
        return hasPin;
    }

    public void setHasPin(boolean hasPin) {
        this.hasPin = hasPin;
    }

    /**
     * In cents, as startTransaction was given it.
     */
    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public CardType getCardType() {
        return cardType;
    }

    public void setCardType(CardType cardType) {
        this.cardType = cardType;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public PosVendor getPosVendor() {
        return posVendor;
    }

    public void setPosVendor(PosVendor posVendor) {
        this.posVendor = posVendor;
    }

    public PosModel getPosModel() {
        return posModel;
    }

    public void setPosModel(PosModel posModel) {
        this.posModel = posModel;
    }

    /**
     * Values a reader hands on that nothing reads yet (Itron: card name, the chip/contactless flag
     * and the work key; Itron, XcPos, MoreFun: the key serial number; XGD: whether the tracks are
     * encrypted).
     */
    private String cardName;
    private String ksn;
    private boolean iccOrNfc;
    private String workKey;
    private boolean encrypted;

    public void setCardName(String cardName) {
        this.cardName = cardName;
    }

    public void setKsn(String ksn) {
        this.ksn = ksn;
    }

    public void setIccOrNfc(boolean iccOrNfc) {
        this.iccOrNfc = iccOrNfc;
    }

    public void setWorkKey(String workKey) {
        this.workKey = workKey;
    }

    public void setEncrypted(boolean encrypted) {
        this.encrypted = encrypted;
    }
}
