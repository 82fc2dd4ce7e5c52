/*
 * Carries the parameters for loading a master key with a check value: two key indexes, two DES
 * algorithm modes, the key data and the check value. Every field is set once in the constructor
 * and only read afterward. The arrays are stored as passed, so later changes made by the caller
 * show through.
 */
package com.dorvovan.oaf.api.secure;

/**
 * 带校验加载主密钥参数的实体类
 *
 */
public class MasterKeyEntity {
	private int mKeyIndex;
	private DesAlgorithmModeEnum encAlgorithmMode;
	private int keyIndex;
	private DesAlgorithmModeEnum desAlgorithmMode;
	private byte[] data;
	private byte[] checkValue;

	/**
	 *
	 * @param mKeyIndex 主密钥索引
	 * @param encAlgorithmMode 加解密算法模式
	 * @param keyIndex 密钥索引
	 * @param desAlgorithmMode des加解密算法
	 * @param data 密钥数据
	 * @param checkValue 校验数据
	 */
	public MasterKeyEntity(int mKeyIndex, DesAlgorithmModeEnum encAlgorithmMode, int keyIndex, DesAlgorithmModeEnum desAlgorithmMode, byte[] data, byte[] checkValue) {
		this.mKeyIndex = mKeyIndex;
		this.encAlgorithmMode = encAlgorithmMode;
		this.keyIndex = keyIndex;
		this.desAlgorithmMode = desAlgorithmMode;
		this.data = data;
		this.checkValue = checkValue;
	}

	public int getmKeyIndex() {
		return mKeyIndex;
	}

	public DesAlgorithmModeEnum getEncAlgorithmModeEnum() {
		return encAlgorithmMode;
	}

	public int getKeyIndex() {
		return keyIndex;
	}

	public DesAlgorithmModeEnum getDesAlgorithmModeEnum() {
		return desAlgorithmMode;
	}

	public byte[] getData() {
		return data;
	}

	public byte[] getCheckValue() {
		return checkValue;
	}
}
