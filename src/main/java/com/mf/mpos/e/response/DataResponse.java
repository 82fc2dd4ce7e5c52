/*
 * Response wrapping one byte array of data with the inherited device return code.
 */
package com.mf.mpos.e.response;

public class DataResponse extends BaseResponse {
	public byte[] data;
}
