/*
 * Track-data encryption mode passed in SearchCardEntity when starting a card search.
 */
package com.dorvovan.oaf.api.searchcard;

public enum TrackAlgorithmModeEnum {
    /**
     * 标准银联磁道数据加密算法
     */
    STANDARD_UNIONPAY_ALGORITH,
    /**
     * 全磁道加密
     */
    FULL_TRACK_ENCRYPTION,
    /**
     * 定密钥加密
     */
    FIXEDKEY_ENCRYPTION
}
