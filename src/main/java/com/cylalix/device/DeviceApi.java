/*
 * Declares the device operations that DeviceFacade implements by passing each call to a shared
 * TyDevice. Several operations give their result twice: as the return value and, when a callback
 * has been registered through setCallback, to a DeviceCallback method. Most arguments and results
 * are hex or plain strings. Many method names differ from the manager calls the facade maps them
 * to, so read the implementation to learn what a call does.
 */
package com.cylalix.device;

import com.cylalix.d.device.TransactionInfo;

import java.util.HashMap;

public interface DeviceApi {
	/**
	 * A result reaches a callback only if one was set first; the facade checks for null and
	 * otherwise just returns the value.
	 */
	public void setCallback(DeviceCallback callback);

	public boolean checkDevice();

	public boolean setObjectParam(byte paramTag, Object param);

	public boolean setIntParam(byte paraTag, int param);

	public boolean setDeviceMode(TransactionInfo transInfo, byte javaCmd);

	public boolean checkItem(String item);

	public boolean selectDeviceType(String device);

	public boolean isReady();

	public boolean initDevice(String initParam);

	public String getVersion();

	public String getProperty(String str);

	public boolean verifyData(byte[] onlineChallengeData);

	public void reset();
	
	public String getSerialNumber();

	public String calcMac(int keyIndx, byte[] macKeyData);

	public String encryptPinBlock(String cardNumberOrTag, Object... listPinDesKeyIdx);

	public HashMap readCardInfo(String paraAmt, String pin, byte mcKeyIdx, byte pinDesKeyIdx,
			Object... obj);

	public boolean[] queryStatus(String endTime, String mkey, String date);

	public boolean initTerminal(String terminalCode, String merchantCode, String merchantName, String terminalSerial,
			String localCurrency, String foreignCurrency, String currentTime, String countryCode, String batchNumber,
			String remoteSignal, String localSignal, String busFeeData, String tac, String oiDataLen, String signFile,
			String oiData, String msgFileLen, String msgFile, String piciImg, String statImg, String qpbocBlackList,
			String rfu, byte flag);

	public boolean updateSecret(String s);

	public String getStatus();

	public boolean storeKey(String str);

	public boolean isEnabled();

	public boolean isConnected();

	public int getState();

	public boolean updateKey(String s);

	public boolean connect();

	public boolean putObject(String s);

	public String getDeviceId();

	public String getDeviceVersion();
}
