/*
 * Parses an amount-entry reply. Byte 0 is the result code and the next six bytes hold the amount
 * as BCD digits in minor units, so the input needs at least seven bytes.
 */
package com.dorvovan.oaf.peripheral;

import com.dorvovan.common.ByteUtils;

import java.text.DecimalFormat;

public class ResultInputAmount {
	private byte  result;
	private String amount = "-1";

	public ResultInputAmount(byte[] var) {
		parseAmount(var);
	}

	private void parseAmount(byte[] var) {
		result = var[0];
		byte[] amountByte = new byte[6];
		System.arraycopy(var,1,amountByte,0,6);
		String s = ByteUtils.getBCDString(amountByte,0,5);
		// For example, the digits 000000012345 become 12345, which times 0.01 is 123.45, formatted
		// as "123.45".
		double data = Double.valueOf(s);
		data = data*0.01;
		DecimalFormat decimalFormat = new DecimalFormat("0.00");//构造方法的字符格式这里如果小数不足2位,会以0补足.
		amount = decimalFormat.format(data);
	}

	public byte getResult() {
		return result;
	}

	public String getAmount() {
		return amount;
	}
}
