package com.dorvovan.oaf.api.searchcard;

/**
 * 等待刷卡种类
 *
 */
public enum WaitCardTypeEnum {
    /**
     * 等待磁条卡
     */
    WAIT_MAG_CARD,
    /**
     * 等待接触式IC卡
     */
    WAIT_IC_CARD,
    /**
     * 等待射频卡
     */
    WAIT_RF_CARD,
    /**
     * 等待磁条卡、接触IC或RF
     */
    WAIT_MAG_IC_RF_CARD,

    /**
     * 等待磁条卡或接触IC
     */
    WAIT_MAG_IC_CARD,
    /**
     * 等待磁条卡或RF
     */
    WAIT_MAG_RF_CARD,
    /**
     * 等待接触IC或RF
     */
    WAIT_IC_RF_CARD,

}
