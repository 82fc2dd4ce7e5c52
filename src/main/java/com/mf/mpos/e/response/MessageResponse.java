/*
 * Response carrying one message string alongside the inherited device return code.
 */
package com.mf.mpos.e.response;

public class MessageResponse extends BaseResponse {
	public String message;
}
