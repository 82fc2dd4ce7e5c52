/*
 * Response carrying a single validity flag alongside the inherited device return code.
 */
package com.mf.mpos.e.response;

public class CheckResponse extends BaseResponse {
	public boolean valid;
}
