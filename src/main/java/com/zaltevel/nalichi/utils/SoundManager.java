/*
 * Plays short sound effects through a SoundPool. initSounds must run first to create the pool and
 * the id map; loadSfx then loads a raw resource under an id chosen by the caller, and play looks
 * that id up to start playback.
 */
package com.zaltevel.nalichi.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

public class SoundManager {
	private SoundPool soundPool;
	private HashMap<Integer, Integer> soundPoolMap;
	private int streamVolume;

	public void initSounds(Context context) {
		// At most three sounds play at once on the music stream.
		int maxStreams = 3;  
		int streamType = AudioManager.STREAM_MUSIC;
		int quality = 100;  
		soundPool = new SoundPool(maxStreams,streamType,quality);
		soundPoolMap = new HashMap<Integer, Integer>();

		AudioManager mgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		streamVolume = mgr .getStreamVolume(AudioManager.STREAM_MUSIC);
	}  

	public void loadSfx(int raw, int ID,Context context) {
		// The caller's ID maps to the pool's own sound id; load works asynchronously, so playing
		// right after it may produce no sound.
		soundPoolMap.put(ID, soundPool.load(context, raw, 1));
	}

	public void play(int sound, int uLoop) {
		// The id must have been loaded first, since a missing key returns null and unboxing it
		// throws. uLoop of 0 plays once and -1 loops forever.
		soundPool.play(soundPoolMap.get(sound), 1, 1, 1, uLoop, 1f);
	}

}
