/*
 * Stand-in for the DongLian card reader (P27 / P84), the device at the far end of the SPP link that
 * BluetoothService drives. It reads the SDK's command frames from the socket stream and answers as
 * the reader does: device info (KSN, POSTYPE), work keys loaded under its master key and checked
 * against their check values, card reads of the card presented to it, MAC (UnionPay ECB) and PIN
 * blocks (ANSI X9.8 with the card number) with DES / 3DES under the keys loaded.
 * Hand it the two streams of the socket with attach(); a test or the program's start does that.
 */
package com.d.a.a.service;

import com.d.a.a.crypto.CodecUtil;
import com.d.a.a.crypto.PinBlockHelper;
import com.d.a.a.crypto.SdkConstants;
import com.d.a.a.crypto.TripleDesUtil;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class ReaderStandIn {
	/** how a card is presented; the same numbers as ICCARDFLAG */
	public static final int SWIPE = 1;
	public static final int INSERT = 2;
	public static final int TAP = 3;
	private static final int FRAME_ERROR = 5;

	private final String ksn;
	private final String posType;
	private final byte[] masterKey;
	private byte[] pinKey;
	private byte[] macKey;
	private int entry;
	private String track2;
	private String track3;
	private String icData;
	private String cardSeq;
	private String pin;

	/**
	 * @param posType "27" or "84"
	 * @param masterKeyHex the master key that the work keys come under (16 bytes in hex)
	 */
	public ReaderStandIn(String ksn, String posType, String masterKeyHex) {
		this.ksn = ksn;
		this.posType = posType;
		this.masterKey = TripleDesUtil.hexToBytes(masterKeyHex);
	}

	/**
	 * The card holder presents a card: track 2 "PAN=YYMMSSS...", track 3 or null, the chip's own TLV
	 * data in hex and card sequence number (hex byte) for a chip card, and the PIN the holder types
	 * on a P84 keypad (null: the holder cancels).
	 */
	public synchronized void presentCard(int entry, String track2, String track3, String icData, String cardSeq,
			String pin) {
		this.entry = entry;
		this.track2 = track2;
		this.track3 = track3;
		this.icData = icData;
		this.cardSeq = cardSeq;
		this.pin = pin;
		notifyAll();
	}

	/**
	 * Serves the link: fromPhone carries what the SDK writes, toPhone what the SDK reads.
	 */
	public void attach(final InputStream fromPhone, final OutputStream toPhone) {
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				serve(new DataInputStream(fromPhone), toPhone);
			}
		}, "ReaderStandIn");
		thread.setDaemon(true);
		thread.start();
	}

	private void serve(DataInputStream in, OutputStream out) {
		try {
			while (true) {
				// a frame starts with 'L' 'K'; anything else (the heartbeat "00") is passed over
				int b = in.read();
				if (b < 0) {
					return;
				}
				if (b != 'L' || in.read() != 'K') {
					continue;
				}
				// BCD length of f1-f4 and the fields, then ETX and LRC
				byte[] length = new byte[2];
				in.readFully(length);
				int n = Integer.parseInt(TripleDesUtil.bytesToHex(length));
				byte[] body = new byte[n + 2];
				in.readFully(body);
				byte[] checked = new byte[n + 2];
				System.arraycopy(length, 0, checked, 0, 2);
				System.arraycopy(body, 0, checked, 2, n);
				StringBuilder reply = new StringBuilder();
				int state = FRAME_ERROR;
				if (CodecUtil.calcLrc(checked) == CodecUtil.toUnsignedChar(body[n + 1])) {
					state = handle(new char[] {(char) body[0], (char) body[1]}, fields(body, n), reply);
				}
				out.write(frame(body[0], body[1], state, reply.toString()));
				out.flush();
			}
		} catch (IOException e) {
			// the link is closed
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	private int handle(char[] cmd, Map<Integer, String> request, StringBuilder reply) throws InterruptedException {
		if (Arrays.equals(cmd, BluetoothService.CMD_DEVICE_INFO)) {
			reply.append(field(BluetoothService.TAG_KSN, ksn)).append(field(BluetoothService.TAG_POSTYPE, posType));
			return BluetoothService.STATE_OK;
		} else if (Arrays.equals(cmd, BluetoothService.CMD_LOAD_KEYS)) {
			byte[] pik = workKey(request.get(BluetoothService.TAG_PIN_KEY));
			byte[] mak = workKey(request.get(BluetoothService.TAG_MAC_KEY));
			if (pik == null || mak == null || workKey(request.get(BluetoothService.TAG_TRACK_KEY)) == null) {
				return BluetoothService.STATE_KEY_ERROR;
			}
			pinKey = pik;
			macKey = mak;
			return BluetoothService.STATE_OK;
		} else if (Arrays.equals(cmd, BluetoothService.CMD_READ_CARD)) {
			return readCard(request, reply);
		} else if (Arrays.equals(cmd, BluetoothService.CMD_MAC) && macKey != null) {
			reply.append(field(BluetoothService.TAG_MAC, chars(Arrays.copyOf(unionPayEcbMac(
					CodecUtil.stringToBytes(request.get(BluetoothService.TAG_MAC_DATA))), 4))));
			return BluetoothService.STATE_OK;
		} else if (Arrays.equals(cmd, BluetoothService.CMD_PIN_BLOCK) && pinKey != null && track2 != null) {
			// the PIN field comes under the transport key that the SDK holds too
			byte[] pinField = crypt(false, CodecUtil.stringToBytes(SdkConstants.pinKey),
					CodecUtil.stringToBytes(request.get(BluetoothService.TAG_PIN)));
			reply.append(field(BluetoothService.TAG_PIN_BLOCK, chars(pinBlock(pinField))));
			return BluetoothService.STATE_OK;
		} else if (Arrays.equals(cmd, BluetoothService.CMD_PIN_INPUT) && pinKey != null && track2 != null) {
			synchronized (this) {
				if (pin == null) {
					return BluetoothService.STATE_CANCEL;
				}
				String pinField = String.format("%02X", pin.length()) + pin + "FFFFFFFFFFFFFF".substring(pin.length());
				reply.append(field(BluetoothService.TAG_PIN_BLOCK, chars(pinBlock(TripleDesUtil.hexToBytes(pinField)))));
			}
			return BluetoothService.STATE_OK;
		}
		return FRAME_ERROR;
	}

	/**
	 * Waits up to the request's timeout for a card, then answers with it.
	 */
	private synchronized int readCard(Map<Integer, String> request, StringBuilder reply) throws InterruptedException {
		long until = System.currentTimeMillis() + Long.parseLong(request.get(BluetoothService.TAG_TIMEOUT)) * 1000;
		while (track2 == null && System.currentTimeMillis() < until) {
			wait(Math.max(1, until - System.currentTimeMillis()));
		}
		if (track2 == null) {
			return BluetoothService.STATE_TIMEOUT;
		}
		int separator = track2.indexOf('=');
		char serviceCode = track2.charAt(separator + 5);
		// a swiped chip card (service code 2xx or 6xx) has to be inserted
		if (entry == SWIPE && (serviceCode == '2' || serviceCode == '6')) {
			return BluetoothService.STATE_NEED_IC;
		}
		reply.append(field(BluetoothService.TAG_CARD_FLAG, String.valueOf(entry)))
				.append(field(BluetoothService.TAG_NEED_PIN,
						"2".equals(request.get(BluetoothService.TAG_CARD_MODE)) ? "01" : "00"))
				.append(field(BluetoothService.TAG_CARD_NUMBER, track2.substring(0, separator)))
				.append(field(BluetoothService.TAG_EXPIRED, track2.substring(separator + 1, separator + 5)))
				.append(field(BluetoothService.TAG_TRACK2, track2));
		if (track3 != null) {
			reply.append(field(BluetoothService.TAG_TRACK3, track3));
		}
		if (entry != SWIPE) {
			// the amount authorised (9F02, n12) ahead of the chip's own data
			long cents = Math.round(Double.parseDouble(request.get(BluetoothService.TAG_AMOUNT)) * 100);
			reply.append(field(BluetoothService.TAG_IC_DATA,
					chars(TripleDesUtil.hexToBytes(String.format("9F0206%012d", cents) + icData))))
					.append(field(BluetoothService.TAG_CARD_SEQ, chars(TripleDesUtil.hexToBytes(cardSeq))));
		}
		return BluetoothService.STATE_OK;
	}

	/**
	 * A key block is the key under the master key and 4 bytes of check value (the key's encryption
	 * of zeros); null when they don't agree.
	 */
	private byte[] workKey(String block) {
		byte[] bytes = CodecUtil.stringToBytes(block);
		byte[] key = crypt(false, masterKey, Arrays.copyOf(bytes, bytes.length - 4));
		byte[] check = Arrays.copyOf(crypt(true, key, new byte[8]), 4);
		return Arrays.equals(check, Arrays.copyOfRange(bytes, bytes.length - 4, bytes.length)) ? key : null;
	}

	/**
	 * XOR of the 8-byte blocks; its 16 hex digits: the first 8 encrypted, XORed with the last 8,
	 * encrypted again.
	 */
	private byte[] unionPayEcbMac(byte[] data) {
		byte[] block = new byte[8];
		for (int i = 0; i < data.length; i++) {
			block[i % 8] ^= data[i];
		}
		byte[] hex = TripleDesUtil.bytesToHex(block).getBytes();
		byte[] result = crypt(true, macKey, Arrays.copyOf(hex, 8));
		for (int i = 0; i < 8; i++) {
			result[i] ^= hex[8 + i];
		}
		return crypt(true, macKey, result);
	}

	/**
	 * PIN field XOR "0000" and the 12 digits of the card number before its check digit, under the
	 * PIN key.
	 */
	private byte[] pinBlock(byte[] pinField) {
		String pan = track2.substring(0, track2.indexOf('='));
		byte[] panField = TripleDesUtil.hexToBytes("0000" + pan.substring(pan.length() - 13, pan.length() - 1));
		for (int i = 0; i < 8; i++) {
			pinField[i] ^= panField[i];
		}
		return crypt(true, pinKey, pinField);
	}

	/**
	 * DES for an 8-byte key, 3DES for 16 or 24 bytes.
	 */
	private static byte[] crypt(boolean encrypt, byte[] key, byte[] data) {
		if (key.length == 8) {
			key = Arrays.copyOf(key, 16);
			System.arraycopy(key, 0, key, 8, 8);
		}
		return encrypt ? TripleDesUtil.encrypt3DesEcb(key, data) : TripleDesUtil.decrypt3DesEcb(key, data);
	}

	private static Map<Integer, String> fields(byte[] body, int end) {
		Map<Integer, String> fields = new HashMap<Integer, String>();
		for (int i = 4; i + 1 < end; i += 2 + (body[i + 1] & 0xFF)) {
			int tag = PinBlockHelper.codeToTag(CodecUtil.toUnsignedChar(body[i]));
			String value = chars(Arrays.copyOfRange(body, i + 2, i + 2 + (body[i + 1] & 0xFF)));
			// a field too long for one length byte comes in several
			fields.put(tag, fields.containsKey(tag) ? fields.get(tag) + value : value);
		}
		return fields;
	}

	private static String field(int tag, String value) {
		return PinBlockHelper.encodeField(tag, value);
	}

	private static String chars(byte[] bytes) {
		return new String(CodecUtil.bytesToChars(bytes));
	}

	/**
	 * 'L' 'K', binary length, the command echoed, the status as two digits, fields, ETX, LRC.
	 */
	private static byte[] frame(byte f1, byte f2, int state, String fields) {
		byte[] params = CodecUtil.stringToBytes(fields);
		int n = params.length + 4;
		byte[] frame = new byte[n + 6];
		frame[0] = 'L';
		frame[1] = 'K';
		frame[2] = (byte) (n >> 8);
		frame[3] = (byte) n;
		frame[4] = f1;
		frame[5] = f2;
		frame[6] = (byte) ('0' + state / 10);
		frame[7] = (byte) ('0' + state % 10);
		System.arraycopy(params, 0, frame, 8, params.length);
		frame[n + 4] = SdkConstants.code03;
		frame[n + 5] = (byte) CodecUtil.calcLrc(Arrays.copyOfRange(frame, 2, n + 4));
		return frame;
	}
}
