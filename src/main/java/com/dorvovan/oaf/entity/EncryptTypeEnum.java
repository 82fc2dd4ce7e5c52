package com.dorvovan.oaf.entity;

/**
 * 加密方式
 */
public enum EncryptTypeEnum {
    /**
     * DES方式
     */
    DES,
    /**
     * 3DES方式
     */
    TDES;
}
