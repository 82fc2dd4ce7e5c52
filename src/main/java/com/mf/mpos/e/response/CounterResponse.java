/*
 * Response carrying raw bytes plus a separate length value and the device return code.
 */
package com.mf.mpos.e.response;

public class CounterResponse extends BaseResponse {
	public byte[] raw;
	public int length;
}
