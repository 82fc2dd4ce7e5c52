package com.dorvovan.oaf.api.secure;

/**
 * mac算法
 * 
 * 
 */
public enum MacAlgorithmModeEnum {
	/**
	 * ECB模式 电子码本模式
	 */
	ECB,
	/**
	 * CBC模式 密码块链模式
	 */
	CBC;
}
