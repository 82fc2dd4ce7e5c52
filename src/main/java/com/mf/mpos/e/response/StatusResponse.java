/*
 * Response carrying a single enabled flag alongside the inherited device return code.
 */
package com.mf.mpos.e.response;

public class StatusResponse extends BaseResponse {
	public boolean enabled;
}
