/*
 * Response type adding nothing beyond the inherited device return code.
 */
package com.mf.mpos.e.response;

public class ResetResponse extends BaseResponse {
}
