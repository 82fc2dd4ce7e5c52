package com.dorvovan.oaf.api.secure;

/**
 * 加解密回调
 *
 */
public interface OnEncryptionListener {
    /**
     * 用工作密钥加解密成功后的回调
     * @param data
     */
    void onDesByWKey(byte[] data);

    /**
     * 用主密钥加解密失败后的回调
     * @param encryptionFailEnum
     */
    void onDescryByMkeyFail(EncryptionFailEnum encryptionFailEnum);

    /**
     * 用主密钥加解密成功后的回调
     * @param data
     */
    void onEncryptByMKey(byte[] data);

    /**
     * 数据加解密失败后的回调
     * @param encryptionFailEnum
     */
    void onDataEncryDescryFail(EncryptionFailEnum encryptionFailEnum);
}
