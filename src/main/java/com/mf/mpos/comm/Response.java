package com.mf.mpos.comm;

import com.mf.mpos.codes.ProtocolCodes;
import com.mf.mpos.codes.ProtocolCodes.DeviceErrorCode;
import com.mf.mpos.util.ByteUtil;

import java.util.Arrays;

/**
 * The reader's reply: the frame of Request with the command echoed and a two-character status
 * ("00".."08", ProtocolCodes.CODE_0..CODE_8) before the data. The read methods take the data in
 * order; reads past its end give zeros, and readLvBytes gives null.
 */
public class Response {
	DeviceErrorCode errorCode;
	byte[] data;
	int pos = 0;

	public Response(DeviceErrorCode errorCode) {
		this(errorCode, new byte[0]);
	}

	Response(DeviceErrorCode errorCode, byte[] data) {
		this.errorCode = errorCode;
		this.data = data;
	}

	/**
	 * Returns null while the frame in buf is still incomplete.
	 */
	static Response parse(byte[] buf, int len, int command) {
		if (len < 3)
			return null;
		int bodyLen = ((buf[1] & 0xff) << 8) | (buf[2] & 0xff);
		if (len < bodyLen + 5)
			return null;
		if (bodyLen < 4 || buf[3 + bodyLen] != Request.ETX)
			return new Response(DeviceErrorCode.DATALENERR);
		if (Request.lrc(buf, 1, bodyLen + 3) != buf[4 + bodyLen])
			return new Response(DeviceErrorCode.LRCDATAERR);
		if ((((buf[3] & 0xff) << 8) | (buf[4] & 0xff)) != command)
			return new Response(DeviceErrorCode.PARSEDATAERR);
		int code = (((buf[5] & 0xff) << 8) | (buf[6] & 0xff)) - ProtocolCodes.CODE_0;
		DeviceErrorCode status = (code >= 0 && code <= ProtocolCodes.CODE_8 - ProtocolCodes.CODE_0)
				? DeviceErrorCode.values()[code] : DeviceErrorCode.OTHERERR;
		return new Response(status, Arrays.copyOfRange(buf, 7, 3 + bodyLen));
	}

	public DeviceErrorCode getErrorCode() {
		return errorCode;
	}

	public DeviceErrorCode getStatus() {
		return errorCode;
	}

	public byte readByte() {
		return pos < data.length ? data[pos++] : 0;
	}

	public byte[] readBytes(int n) {
		byte[] b = new byte[n];
		int k = Math.max(0, Math.min(n, data.length - pos));
		System.arraycopy(data, pos, b, 0, k);
		pos += k;
		return b;
	}

	public byte[] readBytes(boolean lv) {
		return lv ? readLvBytes() : readRemaining();
	}

	public byte[] readLvBytes() {
		if (pos >= data.length)
			return null;
		return readBytes(readByte() & 0xff);
	}

	public byte[] readRemaining() {
		return readBytes(Math.max(0, data.length - pos));
	}

	// an LV string: BCD digits as hex text when bcd is set, else the bytes as text
	public String readString(boolean bcd) {
		byte[] b = readLvBytes();
		if (b == null)
			return "";
		return bcd ? ByteUtil.toHexString(b) : new String(b);
	}

	public String readString(int len) {
		return readFixedString(len);
	}

	// len bytes of text, cut at the first zero byte
	public String readFixedString(int len) {
		return ByteUtil.readString(readBytes(len), 0, len);
	}

	// a length of lenBytes bytes, then that many bytes of text
	public String readPrefixedBytes(int lenBytes) {
		return new String(readBytes((int) ByteUtil.readValue(readBytes(lenBytes), 0, lenBytes)));
	}

	public int readCount() {
		return (int) ByteUtil.readValue(readBytes(2), 0, 2);
	}

	public int readInt() {
		return (int) ByteUtil.readValue(readBytes(4), 0, 4);
	}

	public int getResultCode() {
		return readByte();
	}

	public byte[] getData() {
		return readRemaining();
	}

	public byte[] getData(int len) {
		return readBytes(len);
	}
}
