package com.mf.mpos.codes;

import com.mf.mpos.codes.ProtocolCodes.KeyLoadType;
import com.mf.mpos.codes.ProtocolCodes.TransResult;
import com.mf.mpos.codes.ProtocolCodes.TransactionFunction;

/**
 * Maps protocol bytes to the SDK's enums and back.
 */
public class CodeMapper {

	// EMV transaction type (tag 9C) of a function
	public static int encodeFunction(TransactionFunction function) {
		switch (function) {
			case FUNC_BALANCE:
			case FUNC_EC_BALANCE:
				return 0x31;
			case FUNC_PREAUTH:
				return 0x03;
			case FUNC_REFUND:
			case FUNC_VOID_SALE:
				return 0x20;
			case FUNC_EC_LOAD:
				return 0x60;
			case FUNC_EC_NOT_BIND_IN:
				return 0x62;
			case FUNC_EC_LOAD_CASH:
				return 0x63;
			default:
				return 0x00;
		}
	}

	// the reader sends the TransResult ordinal; anything else is FAIL
	public static TransResult decodeResult(byte b) {
		return (b >= 0 && b < TransResult.values().length) ? TransResult.values()[b] : TransResult.FAIL;
	}

	public static KeyLoadType decodeDeviceType(byte b) {
		for (KeyLoadType t : KeyLoadType.values()) {
			if (t.getValue() == b)
				return t;
		}
		return KeyLoadType.DEFAULT;
	}
}
