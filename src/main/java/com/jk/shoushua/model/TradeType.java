package com.jk.shoushua.model;

/**
 * 刷卡交易类型
 */
public enum TradeType {
    RECEIVE_MONEY,
    USER_AUTH,
    PHONE_RECHARGE,
    LOTTERY,
}
