package com.cylalix.d.device;

/**
 * The eight session bytes that applyCommandFormat takes from the device's sub-application
 * parameters (bytes 4 to 11 of the command format), in order: swipe P2 flag, swipe random length,
 * downgrade flag length, PIN-entry timeout length, PIN random length, MAC random length, tag of
 * the batch and flow number in card replies, track pad mode. Lengths are in bytes.
 */
public class SessionKeys {
	private static byte sessionByte1;
	private static byte sessionByte2;
	private static byte sessionByte3;
	private static byte sessionByte4;
	private static byte sessionByte5;
	private static byte sessionByte6;
	private static byte sessionByte7;
	private static byte sessionByte8;

	public static void setSessionByte1(byte b) {
		sessionByte1 = b;
	}

	public static void setSessionByte2(byte b) {
		sessionByte2 = b;
	}

	public static void setSessionByte3(byte b) {
		sessionByte3 = b;
	}

	public static void setSessionByte4(byte b) {
		sessionByte4 = b;
	}

	public static void setSessionByte5(byte b) {
		sessionByte5 = b;
	}

	public static void setSessionByte6(byte b) {
		sessionByte6 = b;
	}

	public static void setSessionByte7(byte b) {
		sessionByte7 = b;
	}

	public static void setSessionByte8(byte b) {
		sessionByte8 = b;
	}

	/** The swipe command's P2; a swipe or a confirmation moves it on (0x42, 0x44, 0x80, 0x87). */
	public static byte getSwipeP2Flag() {
		return sessionByte1;
	}

	public static void setSwipeP2Flag(byte flag) {
		sessionByte1 = flag;
	}

	public static int getSwipeRandomLength() {
		return sessionByte2 & 0xff;
	}

	public static int getDowngradeFlagLength() {
		return sessionByte3 & 0xff;
	}

	public static int getPinTimeoutLength() {
		return sessionByte4 & 0xff;
	}

	public static int getPinRandomLength() {
		return sessionByte5 & 0xff;
	}

	public static int getRandomLength() {
		return sessionByte6 & 0xff;
	}

	public static int getBatchFlowNumTag() {
		return sessionByte7;
	}

	public static int getTrackPadMode() {
		return sessionByte8;
	}
}
