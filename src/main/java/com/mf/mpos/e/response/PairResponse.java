/*
 * Response carrying a key and value string pair alongside the device return code.
 */
package com.mf.mpos.e.response;

public class PairResponse extends BaseResponse {
	public String key;
	public String value;
}
