package com.dorvovan.oaf.api.secure;

/**
 * Mac - 计算Mac值模式
 *
 */
public enum MacTypeEnum {
    /**
     * CBC模式 密码块链模式
     */
    CBC,
    /**
     * X919模式
     */
    X919,
    /**
     * 电子码本模式
     */
    ECB,
    /**
     * MAC 9606
     */
    MAC9606;
}
