/*
 * Working key kinds; SecureByteUtilInner encodes PINKEY, MACKEY and TDKEY as 1 to 3.
 */
package com.dorvovan.oaf.api.secure;

public enum  WorkKeyTypeEnum {
    /**
     * PIN密钥
     */
    PINKEY,
    /**
     * MAC密钥
     */
    MACKEY,
    /**
     * 磁道密钥
     */
    TDKEY,
    /**
     * 加解密密钥
     */
    ENCRYPTIONKEY,
}
