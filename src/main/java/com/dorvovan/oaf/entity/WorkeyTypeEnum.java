package com.dorvovan.oaf.entity;

/**
 * 工作密钥类型
 */
public enum WorkeyTypeEnum {
    /**
     * PIN加密密钥
     */
    PIK,
    /**
     * MAC校验密钥
     */
    MAK,
    /**
     * 磁道数据加密密钥
     */
    TDK;
}
