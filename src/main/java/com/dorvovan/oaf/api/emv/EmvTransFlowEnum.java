package com.dorvovan.oaf.api.emv;

public enum EmvTransFlowEnum {
    FULL, SIMPLE
}
