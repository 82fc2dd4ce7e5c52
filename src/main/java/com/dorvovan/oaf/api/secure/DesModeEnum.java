/*
 * Direction of a working-key call; desByWKeyToBytes writes DECRYPT as 1.
 */
package com.dorvovan.oaf.api.secure;

public enum DesModeEnum {
    /**
     * 加密
     */
    ENCRYPT,
    /**
     * 解密
     */
    DECRYPT;
}
