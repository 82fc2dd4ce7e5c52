/*
 * Reply to transaction completion; verifyResponse counts only NOERROR plus a SUCC result as
 * verified.
 */
package com.mf.mpos.e.response;

import com.mf.mpos.codes.ProtocolCodes;

public class SignResponse extends BaseResponse {
	public ProtocolCodes.AuthResponseCode result;
}
