/*
 * Callbacks that report an integer state for master, working and checked master key loads.
 */
package com.dorvovan.oaf.api.secure;

public interface OnSecureListener {
	/**
	 * 加载主密钥结果
	 */
	void onLoadMasterKey(int state);
	
	/**
	 * 加载工作密钥结果
	 */
	void onLoadWorkingKey(int state);

	/**
	 * 加载带校验的主密钥结果
	 */
	void onLoadEncryptMKey(int state);
}
