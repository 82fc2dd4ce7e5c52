package com.mf.mpos.audio;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Receive-side settings of the audio link and the queue of bytes received from the reader.
 */
public class AudioSettings {
	public static String paramsText = "";
	public static int audioSource = 1;
	public static boolean testMode = false;
	public static ConcurrentLinkedQueue<Byte> recvQueue = new ConcurrentLinkedQueue<Byte>();
	static int[] flags = new int[3];
	static int bpsBase;
	static boolean receiving;

	public static void setFlags(int[] f) {
		flags = f;
	}

	public static void setBpsBase(int base) {
		bpsBase = base;
	}

	public static void start(boolean save, boolean test) {
		testMode = test;
		recvQueue.clear();
		receiving = true;
	}

	public static void stop() {
		receiving = false;
	}
}
