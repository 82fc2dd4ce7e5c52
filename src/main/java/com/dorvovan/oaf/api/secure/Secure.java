package com.dorvovan.oaf.api.secure;

import java.util.List;

/**
 * secure模块接口
 *
 */
public interface Secure {
        
    /**
     * 加载主密钥
     * 
     * @param macKeyIdx mac主密钥索引
     * @param keyIdx 主密钥索引
     * @param bytKeyData 主密钥数据
     * @param lsner 回调
     */
    void loadMasterKey(int macKeyIdx, int keyIdx, byte[] bytKeyData, OnSecureListener lsner);
    
    /**
     * 加载工作密钥
     * 
     * @param keyIndex 密钥索引
     * @param workingKeys 加载工作密钥数据列表 {@see WorkingKeyEntity}
     * @param lsner 回调
     */
    void loadWorkingKey(int keyIndex, List<WorkingKeyEntity> workingKeys, OnSecureListener lsner);

    /**
     * 计算mac值
     * @param mKeyIndex
     * @param macTypeEnum
     * @param calculationData
     * @param calculatMACListener
     */
    void calculateMAC(int mKeyIndex, MacTypeEnum macTypeEnum, byte[] calculationData, OnCalculatMACListener calculatMACListener);

    /**
     *
     * @param encryptionEntity {@see EncryptionEntity}
     * @param lsner {@see OnEncryptionListener#onDesByWKey(byte[])}
     */
    void desByWKey(EncryptionEntity encryptionEntity, OnEncryptionListener lsner);

    /**
     *
     * @param encryptionEntity {@see EncryptionEntity}
     * @param lsner {@see OnEncryptionListener#onEncryptByMKey(byte[])}
     */
    void encryptByMKey(EncryptionEntity encryptionEntity, OnEncryptionListener lsner);

    /**
     * 加载带校验的主密钥
     * @param masterKeyEntity
     * @param lsner
     */
    void loadEncMasterKey(MasterKeyEntity masterKeyEntity, OnSecureListener lsner);

    
}
