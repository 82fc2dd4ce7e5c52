/*
 * Response holding a serial byte array, preallocated at 8 bytes, plus the device code.
 */
package com.mf.mpos.e.response;

public class SerialResponse extends BaseResponse {
	public byte[] serial = new byte[8];
}
