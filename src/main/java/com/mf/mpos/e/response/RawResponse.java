/*
 * Response carrying a byte buffer with an offset value and the device code.
 */
package com.mf.mpos.e.response;

public class RawResponse extends BaseResponse{
	public byte[] buffer;
	public int offset;
}
