/*
 * Response type that adds no fields beyond the inherited device return code.
 */
package com.mf.mpos.e.response;

public class CancelResponse extends BaseResponse {
}
