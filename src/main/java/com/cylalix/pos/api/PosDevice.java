package com.cylalix.pos.api;

import com.cylalix.d.device.TradeRecord;

import java.util.HashMap;

/**
 * The reader's commands as PosDeviceBase and PinpadDevice carry them out over the transport.
 */
public interface PosDevice {
	HashMap<String, String> calculateMac(Object srcData, byte calculateType, Object... random);

	HashMap<String, String> getMerchantTerminalNum();

	HashMap<String, String> getPinBlock(String cardNumber, byte mode, Object... params);

	HashMap<String, String> readCardInfo(String salt_h, String xorStr, byte bDowngradeMark, byte swipeWarningMode,
			Object... warningReason);

	String getBatchFlowNum();

	String getDeviceCsn();

	String getDevicePn();

	String getDeviceSn();

	String getDeviceSubAppParams();

	String getDeviceVersion();

	String getHardwareVersion();

	String getPrinterParams();

	String getTradeResponse(String authenticationData);

	String queryUserDefinedInfo(byte type);

	boolean confirmTransaction(String... destination);

	boolean printCustomSlip(byte mode, Object data);

	boolean printSalesSlip(String salesSlipInfo);

	boolean queryMainKeyUpdated();

	boolean reprintSalesSlip();

	boolean resetPrinterParams();

	boolean sendTradeRecord(String merchantName, String merchantNumber, String terminalNumber, String operatorNumber,
			String cardNumber, String issuerCode, String bankCode, String merchantCode, String transactionCode,
			String expiryDate, String batchNumber, String voucherNumber, String authorizationNumber,
			String transactionTime, String transactionDate, String referenceNumber, String amount, String iccData,
			String factor, String serialNumber, String amountSymbol, String note, byte paymentNature);

	boolean sendTradeRecord(TradeRecord record, byte paymentNature);

	boolean setDeviceMac(String mac);

	boolean setDeviceName(String name);

	boolean setPrinterIntParam(byte type, int data);

	boolean setPrinterParam(byte type, String data);

	boolean updateAid(Object data);

	boolean updateBatchFlowNum(String batchFlow);

	boolean updateMainKey(Object data);

	boolean updateMerchantTerminalNum(String data);

	boolean updateRid(Object data);

	boolean updateSubAppParams(Object data);

	boolean updateTransKey(Object data);

	boolean updateUserDefinedInfo(Object data, byte type);

	boolean[] queryWorkKeysUpdated();

	boolean[] updateWorkKeys(String newTdk, String newPik, String newMak);

	int getUnprintedAmount();

	int queryPower();
}
