/*
 * Response wrapping a single byte array alongside the inherited device return code.
 */
package com.mf.mpos.e.response;

public class PayloadResponse extends BaseResponse{
	public byte[] bytes;
	
}
