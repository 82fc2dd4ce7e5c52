/*
 * DES choice for secure calls; the encoders write 1 only for DES.
 */
package com.dorvovan.oaf.api.secure;

public enum DesAlgorithmModeEnum {
    /**
     * 不进行des加解密
     */
    NONE,
    /**
     * 单des加解密
     */
    DES,
    /**
     * 三重des加解密
     */
    TDES,
}
