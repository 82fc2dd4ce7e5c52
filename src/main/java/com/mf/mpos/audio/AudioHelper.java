package com.mf.mpos.audio;

public class AudioHelper {
	// 1 when the audio link is open with a plug in the jack, else 0
	public static int isAudioReady() {
		return MfAudioTrack.isconnect() ? 1 : 0;
	}
}
