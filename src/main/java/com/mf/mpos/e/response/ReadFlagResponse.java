/*
 * Response carrying a single ready flag alongside the inherited device return code.
 */
package com.mf.mpos.e.response;

public class ReadFlagResponse extends BaseResponse {
	public boolean ready;
}
