/*
 * Response carrying an error flag and a detail string besides the device code.
 */
package com.mf.mpos.e.response;

public class ErrorResponse extends BaseResponse {
	public boolean error;
	public String detail;
}
