/*
 * Response carrying an integer code, a confirm result and signature bytes with the device code.
 */
package com.mf.mpos.e.response;

import com.mf.mpos.codes.ProtocolCodes;

public class PinResponse extends BaseResponse {
	public int code;
	public ProtocolCodes.ConfirmResult info;
	public byte[] signature;
}
