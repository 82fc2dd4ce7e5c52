package com.dorvovan.oaf.api.secure;

/**
 * 加解密失败不同种原因
 *
 */
public enum EncryptionFailEnum {
    /**
     * Reasons reported through OnEncryptionListener's two failure callbacks.
     */
    PARAMETER_ERROR,      //参数错误
    ALGORITHM_NOTSUPPORT, //算法不支持
    KEY_NOT_EXIST,        // 密钥不存在
    DATA_LENGTH_ERROR,    // 数据长度错误
    OTHER_ERROR,          // 其他错误
}
