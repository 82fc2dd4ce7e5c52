package com.mf.mpos.audio;

/**
 * The audio-jack link's state: created by MfAudioTrack.init, pluggedIn tells whether a headset
 * plug is in the jack.
 */
public class AudioController {
	public static AudioController instance;
	public boolean pluggedIn;
}
