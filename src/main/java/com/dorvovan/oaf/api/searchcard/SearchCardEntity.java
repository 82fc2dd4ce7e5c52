/*
 * Carries card-search settings for SearchCard.startSearch: the card type to wait for, the timeout
 * and the track algorithm mode are fixed at construction, while a key index and an order id can be
 * set afterward.
 */
package com.dorvovan.oaf.api.searchcard;

/**
 * 寻卡参数实体类
 *
 */
public class SearchCardEntity {
    private WaitCardTypeEnum waitCardTypeEnum;
    private int timeOut; //超时时间
    private TrackAlgorithmModeEnum trackAlgorithmModeEnum;
    /**
     * Stays 0 when setKeyIndex is never called; orderId likewise stays null until setOrderId is
     * called.
     */
    private int keyIndex = 0;
    private byte[] orderId;

    /**
     * 构造函数
     *
     * @param waitCardTypeEnum 寻卡类型
     * @param timeOut          超时时间
     */
    public SearchCardEntity(WaitCardTypeEnum waitCardTypeEnum, int timeOut, TrackAlgorithmModeEnum trackAlgorithmModeEnum) {
        this.waitCardTypeEnum = waitCardTypeEnum;
        this.timeOut = timeOut;
        this.trackAlgorithmModeEnum = trackAlgorithmModeEnum;
    }


    public void setKeyIndex(int keyIndex) {
        this.keyIndex = keyIndex;
    }

    public void setOrderId(byte[] orderId) {
        this.orderId = orderId;
    }

    public int getKeyIndex() {
        return keyIndex;
    }

    public byte[] getOrderId() {
        return orderId;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public WaitCardTypeEnum getWaitCardTypeEnum() {
        return waitCardTypeEnum;
    }

    public TrackAlgorithmModeEnum getTrackAlgorithmModeEnum() {
        return trackAlgorithmModeEnum;
    }
}
