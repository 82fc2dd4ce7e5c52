package com.dorvovan.oaf.device;

public class AuthInfo extends Status{
	private byte[] macData;
	private byte[] authData;

	/**
	 * Status is OK only when the first byte is 0; null or empty data gives ERROR.
	 */
	public AuthInfo(byte[] data) {
		super(Status.OK);
		if (data == null || data.length == 0){
			setStatus(ERROR);
			return;
		}
		if (data[0]==0x00) {//验签成功
			setStatus(OK);
		}else {
			setStatus(ERROR);
		}
	}

	public byte[] getMacdata() {
		return macData;
	}

	public byte[] getAuthdata() {
		return authData;
	}
}
