package com.mf.mpos.comm;

import java.io.ByteArrayOutputStream;

/**
 * One command to the reader. The frame is STX, a two-byte length, the two-byte command and its
 * data, ETX and an LRC (XOR of every byte from the length through ETX).
 */
public class Request {
	public static final byte STX = 0x02;
	public static final byte ETX = 0x03;

	int command;
	ByteArrayOutputStream data = new ByteArrayOutputStream();

	public Request(int command) {
		this.command = command;
	}

	public int getCommand() {
		return command;
	}

	public void writeByte(byte b) {
		data.write(b);
	}

	public void writeBytes(byte[] b) {
		if (b != null)
			data.write(b, 0, b.length);
	}

	public void writeBytes(byte[] b, int len) {
		if (b != null)
			data.write(b, 0, len);
	}

	// one length byte, then the bytes; null is sent as length 0
	public void writeLvBytes(byte[] b) {
		writeByte((byte) (b == null ? 0 : b.length));
		writeBytes(b);
	}

	public void writeString(String s) {
		writeLvBytes(s == null ? null : s.getBytes());
	}

	// the text's bytes with no length
	public void writeText(String s) {
		writeBytes(s.getBytes());
	}

	public void writeShort(short v) {
		writeByte((byte) (v >> 8));
		writeByte((byte) v);
	}

	public void writeInt(int v) {
		writeShort((short) (v >> 16));
		writeShort((short) v);
	}

	// seven bits a byte, low bits first, the high bit set on every byte but the last
	public void writeVarInt(int v) {
		while ((v & ~0x7F) != 0) {
			writeByte((byte) ((v & 0x7F) | 0x80));
			v >>>= 7;
		}
		writeByte((byte) v);
	}

	// two length bytes, then the bytes
	public void writeBlock(byte[] b) {
		writeShort((short) (b == null ? 0 : b.length));
		writeBytes(b);
	}

	public void setTerminalNo(String terminalNo) {
		writeString(terminalNo);
	}

	public void setMerchantNo(String merchantNo) {
		writeString(merchantNo);
	}

	public void setPayload(byte[] payload) {
		writeBlock(payload);
	}

	public byte[] toFrame() {
		byte[] body = data.toByteArray();
		int len = body.length + 2;
		byte[] frame = new byte[len + 5];
		frame[0] = STX;
		frame[1] = (byte) (len >> 8);
		frame[2] = (byte) len;
		frame[3] = (byte) (command >> 8);
		frame[4] = (byte) command;
		System.arraycopy(body, 0, frame, 5, body.length);
		frame[3 + len] = ETX;
		frame[4 + len] = lrc(frame, 1, len + 3);
		return frame;
	}

	static byte lrc(byte[] b, int offset, int len) {
		byte x = 0;
		for (int i = offset; i < offset + len; i++)
			x ^= b[i];
		return x;
	}
}
