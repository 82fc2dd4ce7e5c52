/*
 * Response carrying value and name strings alongside the inherited device return code.
 */
package com.mf.mpos.e.response;

public class TextResponse extends BaseResponse {
	public String value;
	public String name;
}
