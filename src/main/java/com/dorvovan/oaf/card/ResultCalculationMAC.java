package com.dorvovan.oaf.card;

import com.dorvovan.oaf.api.secure.CalculationMacEntity;

/**
 * 计算MAC成功时的返回值实体类 (the card callbacks' own event type; parsed by CalculationMacEntity)
 *
 */
public class ResultCalculationMAC extends CalculationMacEntity {

    public ResultCalculationMAC(byte[] data) {
        super(data);
    }
}
