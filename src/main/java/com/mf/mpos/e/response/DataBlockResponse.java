/*
 * Response wrapping one byte-array payload together with the inherited device return code.
 */
package com.mf.mpos.e.response;

public class DataBlockResponse extends BaseResponse{
	public byte[] payload;
}
