package com.dorvovan.oaf.api.emv;

public enum TradeTypeEnum {
    CONSUME, CHECK_BALANCE
}
