/*
 * Response carrying an ok flag and track data bytes with the device code.
 */
package com.mf.mpos.e.response;

public class TrackResponse extends BaseResponse {
	public boolean ok;
	public byte[] trackData;
}
