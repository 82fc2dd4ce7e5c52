/*
 * Response carrying a single confirmed flag alongside the inherited device return code.
 */
package com.mf.mpos.e.response;

public class ConfirmResponse extends BaseResponse {
	public boolean confirmed;
}
