/*
 * Response holding a key byte array, preallocated at 8 bytes, plus the device code.
 */
package com.mf.mpos.e.response;

public class KeyResponse extends BaseResponse {
	public byte[] key = new byte[8];
}
