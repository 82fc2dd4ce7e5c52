package com.mf.mpos.audio;

import android.content.Context;
import android.media.AudioManager;

/**
 * Send side of the audio-jack link. The link counts as connected while it is open and a plug is
 * in the jack. The tone modem that would play the bytes is not part of this tree, so write sends nothing.
 */
public class MfAudioTrack {
	public static int sendLeading;
	public static int sendLeading2;
	public static int maxVolume;
	public static int sendPackSize;
	public static int sendMode;
	public static volatile boolean running;

	@SuppressWarnings("deprecation")
	public static void init(Context ctx) {
		AudioController.instance = new AudioController();
		AudioManager am = (AudioManager) ctx.getSystemService(Context.AUDIO_SERVICE);
		AudioController.instance.pluggedIn = am != null && am.isWiredHeadsetOn();
	}

	public static void open() {
		running = true;
	}

	public static boolean isconnect() {
		return running && AudioController.instance != null && AudioController.instance.pluggedIn;
	}

	public static void write(byte[] data) {
	}

	public static void release() {
		running = false;
		AudioController.instance = null;
	}
}
