/*
 * Holds a magnetic-card read result; readMagCard copies its card number, holder, tracks,
 * hex-converted PIN bytes and IC data into the SwipeResult.
 */
package com.mf.mpos.e.response;

import com.mf.mpos.codes.ProtocolCodes;

public class CardReadResponse extends BaseResponse {
	public boolean  online;
	public int track1Len;
	public int track2Len;
	public byte[] iccData;
	public String cardNo;
	public String holder;
	public ProtocolCodes.MaskMode keyInfo;
	public byte[] pin = new byte[16];
	public String track2;
	public String track3;
}
