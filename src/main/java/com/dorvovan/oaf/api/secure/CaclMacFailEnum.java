package com.dorvovan.oaf.api.secure;

/**
 * 计算MAC失败的多种原因
 *
 */
public enum CaclMacFailEnum {
    /**
     * Reasons passed to OnCalculatMACListener.onCalculationMacFail.
     */
    ALGORITHM_NOTSUPPORT, //算法不支持
    KEY_NOT_EXIST,         //密钥不存在
    OTHER_ERROR,           //其他错误
}
