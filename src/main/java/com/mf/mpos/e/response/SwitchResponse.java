/*
 * Response carrying a single accepted flag alongside the inherited device return code.
 */
package com.mf.mpos.e.response;

public class SwitchResponse extends BaseResponse {
	public boolean accepted;
}
