package com.dorvovan.oaf.api.secure;

/**
 * 计算mac回调
 *
 */
public interface OnCalculatMACListener {
    /**
     * 计算mac 成功
     * @param calculationMacEntity
     */
    void onCalculatMACSuccess(CalculationMacEntity calculationMacEntity);

    /**
     * 计算mac 失败
     * @param caclMacFailEnum
     */
    void onCalculationMacFail(CaclMacFailEnum caclMacFailEnum);
}
