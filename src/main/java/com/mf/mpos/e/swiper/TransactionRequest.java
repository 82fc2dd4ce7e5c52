/*
 * Bundle of transaction settings read by BaseSwiper.startTransaction(TransactionRequest); unset
 * fields keep the defaults of amount 1, a sale, a 60-second timeout and no raw IC data read.
 */
package com.mf.mpos.e.swiper;

import com.mf.mpos.codes.ProtocolCodes;

import java.util.List;

public class TransactionRequest {

	long amount = 1;
	ProtocolCodes.TransactionFunction funcType = ProtocolCodes.TransactionFunction.FUNC_SALE;
	int timeout = 60;
	/**
	 * When true, the IC path reads card fields from the device key call rather than from four EMV
	 * tags.
	 */
	boolean readIcData = false;

	boolean simulated = false;

	/**
	 * specify what tags want
	 */
	List<byte[]> tags = null;

	public boolean isSimulated() {
		return simulated;
	}

	public void setSimulated(boolean simulated) {
		this.simulated = simulated;
	}

	public long getAmount() {
		return amount;
	}

	public void setAmount(long amount) {
		this.amount = amount;
	}

	public ProtocolCodes.TransactionFunction getFuncType() {
		return funcType;
	}

	public void setFuncType(ProtocolCodes.TransactionFunction funcType) {
		this.funcType = funcType;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public boolean isReadIcData() {
		return readIcData;
	}

	public void setReadIcData(boolean readIcData) {
		this.readIcData = readIcData;
	}

	/**
	 * A null or empty list makes BaseSwiper read the device's default tag set for the function
	 * instead.
	 */
	public List<byte[]> getTags() {
		return tags;
	}

	public void setTags(List<byte[]> tags) {
		this.tags = tags;
	}
}
