/*
 * Choices for the DF7C code set by EmvAttributeEntity.setCustomTradeType. STANDARD_AUTH_PROCESS
 * encodes as ordinal()+1, so moving it from first place changes its value from 1.
 */
package com.dorvovan.oaf.api.emv;

public enum CustomTradeTypeEnum {
    /**
     * 标准模式AUTH交易
     */
    STANDARD_AUTH_PROCESS,
    /**
     * 电子现金消费
     */
    EC_CONSUME,
    /**
     * 电子现金圈存:指定账户
     */
    EC_DESGINATED_ACCOUNT,
    /**
     * 非指定账户
     */
    EC_NON_DESGINATED_ACCOUNT,
    /**
     * 电子现金存款
     */
    EC_DEPOSIT,
    /**
     * 电子现金
     */
    EC_LOG,
    /**
     * 电子现金余额查询
     */
    EC_CHECK_BALANCE,
    /**
     * 电子现金存款类型
     */
    EC_DEPOSIT_CANCELLATION
}
