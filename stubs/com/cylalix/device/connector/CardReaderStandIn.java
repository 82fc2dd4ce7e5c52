// Stand-in for the card reader itself (the device at the other end of the vendor's link). It
// answers the APDUs that PosDeviceBase and PinpadDevice send: SN (FE01010600, tag 06), PN
// (FE01010300, tag 03), sub-application parameters (F08A), work keys (F0A5, each decrypted under
// the master key and checked against its check value), MAC (ANSI X9.9/X9.19 under the MAK), card
// read (TLV from the inserted card, tracks 3DES-encrypted under the TDK) and PIN block (ISO 9564
// format 0 under the PIK), disconnect (F0CD). A test or the program's start installs it at an
// address and inserts a card; nothing in the main code creates one.
package com.cylalix.device.connector;

import java.io.ByteArrayOutputStream;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class CardReaderStandIn {
	/** The address of a reader plugged into the audio jack. */
	public static final String AUDIO_JACK = "audio";
	private static final Map<String, CardReaderStandIn> installed = new HashMap<String, CardReaderStandIn>();

	/** A card as the reader sees it; track 2 is "PAN=YYMMSSS..." (SSS the service code). */
	public static class Card {
		final String track2;
		final String track3;
		final String icData;
		final String seqNum;
		final String pin;

		private Card(String track2, String track3, String icData, String seqNum, String pin) {
			this.track2 = track2;
			this.track3 = track3;
			this.icData = icData;
			this.seqNum = seqNum;
			this.pin = pin;
		}

		/** A swiped card; track3 may be null. pin is what the holder keys in on the reader. */
		public static Card magstripe(String track2, String track3, String pin) {
			return new Card(track2, track3, null, null, pin);
		}

		/** An inserted chip card: its EMV data (TLV hex) and PAN sequence number (two digits). */
		public static Card chip(String track2, String icData, String seqNum, String pin) {
			return new Card(track2, null, icData, seqNum, pin);
		}

		String pan() {
			return track2.substring(0, track2.indexOf('='));
		}
	}

	private final String serialNumber;
	private final String pn;
	private final byte[] masterKey;
	private byte[] tdk;
	private byte[] pik;
	private byte[] mak;
	/** 114 bytes; bytes 4 to 7 are the INS of swipe, PIN, MAC and main key, byte 110 the batch tag. */
	private byte[] subAppParams = new byte[114];
	private byte[] batchFlowNum = hex("000001000001");
	private Card card;

	private CardReaderStandIn(String serialNumber, String pn, String masterKey) {
		this.serialNumber = serialNumber;
		this.pn = pn;
		this.masterKey = hex(masterKey);
		System.arraycopy(hex("E7E8A6EB"), 0, subAppParams, 4, 4);
		subAppParams[9] = (byte) 0xFF;
		subAppParams[31] = 0x01;
		subAppParams[110] = 0x07;
	}

	/**
	 * Puts a reader at a Bluetooth address (or AUDIO_JACK): serial number 16 hex digits, PN text,
	 * master key 32 hex digits under which the work keys come.
	 */
	public static synchronized CardReaderStandIn install(String address, String serialNumber, String pn,
			String masterKey) {
		CardReaderStandIn reader = new CardReaderStandIn(serialNumber, pn, masterKey);
		installed.put(address.toUpperCase(), reader);
		return reader;
	}

	public static synchronized CardReaderStandIn at(String address) {
		return installed.get(address.toUpperCase());
	}

	/** Swipes or inserts a card (null takes it out); it stays until the next one. */
	public synchronized void insert(Card card) {
		this.card = card;
	}

	synchronized byte[] answer(byte[] apdu) {
		int ins = apdu[1] & 0xff;
		int p1 = apdu[2] & 0xff;
		int p2 = apdu[3] & 0xff;
		int lc = apdu.length > 4 ? apdu[4] & 0xff : 0;
		int start = 5;
		if (lc == 0 && apdu.length > 7) {
			lc = ((apdu[5] & 0xff) << 8) | (apdu[6] & 0xff);
			start = 7;
		}
		byte[] data = new byte[Math.min(lc, apdu.length - start)];
		System.arraycopy(apdu, start, data, 0, data.length);
		try {
			if ((apdu[0] & 0xff) == 0xFE && ins == 0x01 && p1 == 0x01 && p2 == 0x06) {
				return reply(tlv(0x06, hex(serialNumber)));
			} else if ((apdu[0] & 0xff) == 0xFE && ins == 0x01 && p1 == 0x01 && p2 == 0x03) {
				return reply(tlv(0x03, pn.getBytes("US-ASCII")));
			} else if ((apdu[0] & 0xff) != 0xF0) {
				return status(0x6E00);
			} else if (ins == 0x8A) {
				if (p1 == 0x01) {
					return reply(subAppParams);
				}
				subAppParams = data;
				return status(0x9000);
			} else if (ins == 0xA5) {
				return loadWorkKey(p1, p2, data);
			} else if (ins == (subAppParams[6] & 0xff)) {
				return mak == null ? status(0x6985) : reply(mac(data));
			} else if (ins == (subAppParams[4] & 0xff)) {
				return readCard();
			} else if (ins == (subAppParams[5] & 0xff)) {
				return pinBlock(p1, p2, data);
			} else if (ins == 0xCD) {
				return status(0x9000);
			}
			return status(0x6D00);
		} catch (Exception e) {
			return status(0x6F00);
		}
	}

	/** P1 02 TDK, 03 PIK, 04 MAK; P2 01: 8-byte key + 4-byte check, 00: 16-byte key + check. */
	private byte[] loadWorkKey(int p1, int p2, byte[] data) throws Exception {
		int keyLength = p2 == 0x01 ? 8 : 16;
		if (data.length != keyLength + 4) {
			return status(0x6700);
		}
		byte[] cipher = new byte[keyLength];
		System.arraycopy(data, 0, cipher, 0, keyLength);
		byte[] key = des(Cipher.DECRYPT_MODE, masterKey, cipher);
		byte[] check = des(Cipher.ENCRYPT_MODE, key, new byte[8]);
		for (int i = 0; i < 4; i++) {
			if (check[i] != data[keyLength + i]) {
				return status(0x6988);
			}
		}
		if (p1 == 0x02) {
			tdk = key;
		} else if (p1 == 0x03) {
			pik = key;
		} else if (p1 == 0x04) {
			mak = key;
		} else {
			return status(0x6A86);
		}
		return status(0x9000);
	}

	/** X9.9 CBC-DES over the zero-padded data; a 16-byte MAK ends it as X9.19 (D K2, E K1). */
	private byte[] mac(byte[] data) throws Exception {
		byte[] k1 = new byte[8];
		System.arraycopy(mak, 0, k1, 0, 8);
		byte[] block = new byte[8];
		for (int i = 0; i < data.length; i += 8) {
			for (int j = 0; j < 8 && i + j < data.length; j++) {
				block[j] ^= data[i + j];
			}
			block = des(Cipher.ENCRYPT_MODE, k1, block);
		}
		if (mak.length == 16) {
			byte[] k2 = new byte[8];
			System.arraycopy(mak, 8, k2, 0, 8);
			block = des(Cipher.ENCRYPT_MODE, k1, des(Cipher.DECRYPT_MODE, k2, block));
		}
		return block;
	}

	/**
	 * Type byte (00 stripe, 01 chip), then TLV: stripe 1 PAN, 2/3 encrypted tracks, 4 expiry, 5
	 * service code, 6 random, 7 batch and flow number; chip 1 sequence number, 2 PAN, 3 IC data, 4
	 * encrypted track 2, 5 expiry, 6 random, 7 batch. No card: 8004 (the holder let it time out).
	 */
	private byte[] readCard() throws Exception {
		if (card == null) {
			return status(0x8004);
		}
		if (tdk == null) {
			return status(0x6985);
		}
		String expiryAndService = card.track2.substring(card.track2.indexOf('=') + 1);
		byte[] random = new byte[8];
		new SecureRandom().nextBytes(random);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (card.icData == null) {
			out.write(0x00);
			out.write(tlv(0x01, bcd(card.pan())));
			out.write(tlv(0x02, encryptTrack(card.track2)));
			if (card.track3 != null) {
				out.write(tlv(0x03, encryptTrack(card.track3)));
			}
			out.write(tlv(0x04, bcd(expiryAndService.substring(0, 4))));
			out.write(tlv(0x05, bcd("0" + expiryAndService.substring(4, 7))));
		} else {
			out.write(0x01);
			out.write(tlv(0x01, bcd(card.seqNum)));
			out.write(tlv(0x02, bcd(card.pan())));
			out.write(tlv(0x03, hex(card.icData)));
			out.write(tlv(0x04, encryptTrack(card.track2)));
			out.write(tlv(0x05, bcd(expiryAndService.substring(0, 4))));
		}
		out.write(tlv(0x06, random));
		out.write(tlv(0x07, batchFlowNum));
		return reply(out.toByteArray());
	}

	/**
	 * P2 FF: the app sends the 8-byte PIN field; otherwise the holder keys the card's PIN in. P1 00
	 * XORs the field with the card's PAN (ISO 9564 format 0), 01 leaves the PAN out.
	 */
	private byte[] pinBlock(int p1, int p2, byte[] data) throws Exception {
		if (pik == null) {
			return status(0x6985);
		}
		byte[] field;
		if (p2 == 0xFF) {
			field = new byte[8];
			System.arraycopy(data, 0, field, 0, 8);
		} else if (card == null || card.pin == null) {
			return status(0x8004);
		} else {
			String pinField = "0" + Integer.toHexString(card.pin.length()) + card.pin + "FFFFFFFFFFFFFFFF";
			field = hex(pinField.substring(0, 16));
		}
		if (p1 == 0x00 && card != null) {
			String pan = card.pan();
			byte[] panField = hex("0000" + pan.substring(pan.length() - 13, pan.length() - 1));
			for (int i = 0; i < 8; i++) {
				field[i] ^= panField[i];
			}
		}
		return reply(des(Cipher.ENCRYPT_MODE, pik, field));
	}

	private byte[] encryptTrack(String track) throws Exception {
		String digits = track.replace('=', 'D');
		while (digits.length() % 16 != 0) {
			digits += "F";
		}
		return des(Cipher.ENCRYPT_MODE, tdk, hex(digits));
	}

	/** DES for an 8-byte key, two-key 3DES for a 16-byte one, ECB. */
	private static byte[] des(int mode, byte[] key, byte[] data) throws Exception {
		Cipher cipher;
		if (key.length == 8) {
			cipher = Cipher.getInstance("DES/ECB/NoPadding");
			cipher.init(mode, new SecretKeySpec(key, "DES"));
		} else {
			byte[] k = new byte[24];
			System.arraycopy(key, 0, k, 0, 16);
			System.arraycopy(key, 0, k, 16, 8);
			cipher = Cipher.getInstance("DESede/ECB/NoPadding");
			cipher.init(mode, new SecretKeySpec(k, "DESede"));
		}
		return cipher.doFinal(data);
	}

	private static byte[] tlv(int tag, byte[] value) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(tag);
		if (value.length > 127) {
			out.write(0x81);
		}
		out.write(value.length);
		out.write(value, 0, value.length);
		return out.toByteArray();
	}

	/** Digits packed two a byte, an odd count padded with 'F'. */
	private static byte[] bcd(String digits) {
		return hex(digits.length() % 2 == 0 ? digits : digits + "F");
	}

	private static byte[] reply(byte[] body) {
		byte[] out = new byte[body.length + 2];
		System.arraycopy(body, 0, out, 0, body.length);
		out[body.length] = (byte) 0x90;
		return out;
	}

	private static byte[] status(int sw) {
		return new byte[] { (byte) (sw >> 8), (byte) sw };
	}

	private static byte[] hex(String hex) {
		byte[] bytes = new byte[hex.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return bytes;
	}
}
