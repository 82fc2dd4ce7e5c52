package com.dorvovan.oaf.api.searchcard;

/**
 * 寻卡多种不成功原因
 *
 */
public enum SearchFailEnum {
    /**
     * 用户取消刷卡
     */
    CANCEL_READ_CARD,
    /**
     * 超时
     */
    READ_CARD_TIMEOUT,
    /**
     * 读取卡错误
     */
    READ_CARD_ERROR,
    /**
     * 其他错误
     */
    OTHER_ERROR,
}
