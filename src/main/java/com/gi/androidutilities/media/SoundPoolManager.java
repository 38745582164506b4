/*
 * Plays sounds through one shared SoundPool, sending any sound longer than ten seconds to
 * MusicManager's effect players instead. Each source is loaded once and its sample id cached. The
 * first play happens after loading, either from the load-complete listener on API 8 and later or
 * by retrying play on older versions. Stream ids from the latest play let pause, resume and stop
 * act on the pool, and each of these calls also reaches MusicManager for the same source. release
 * frees the pool and clears the singleton, so getInstance then builds a fresh one.
 */
package com.gi.androidutilities.media;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.util.Log;

import java.io.IOException;
import java.util.HashMap;

public class SoundPoolManager {

	private static SoundPoolManager instance = null;
	SoundPool soundPool;
	HashMap<String, Integer> loadedSoundIds;
	// The stream id of each sound's latest play, which pause, resume and stop need.
	HashMap<Integer, Integer> streamIds;
	
	public static SoundPoolManager getInstance() {

		if (instance == null) {
			instance = new SoundPoolManager();
		}

		return instance;
	}
	
	private SoundPoolManager() {
		loadedSoundIds = new HashMap<String, Integer>();
		streamIds = new HashMap<Integer, Integer>();
		// Allows up to 15 streams at once on the music audio stream.
		soundPool = new SoundPool(15, AudioManager.STREAM_MUSIC,0);
		if (android.os.Build.VERSION.SDK_INT >= 8) { //Froyo onwards
			soundPool.setOnLoadCompleteListener(new LoadCompleteListener());
		}
	}

	public void playSound(Context context, String source, boolean fromAssets) throws IOException {
		// getDuration caches a MediaPlayer in MusicManager's effects for every source, even those
		// SoundPool plays. A sound of exactly 10000 ms still goes to the pool.
		if (MusicManager.getInstance().getDuration(context,source, fromAssets)<=10000){
			playOrLoad(context, source, fromAssets);
		}else{
			MusicManager.getInstance().playEffect(context, source, fromAssets);
		}
	}

	private void playOrLoad(Context context, String source, boolean fromAssets) throws IOException {
		Integer soundId = loadedSoundIds.get(source);
		if (soundId == null) {
			soundId = loadSound(context, source, fromAssets);
			// On API 8 and later playWithRetry does nothing, since the load-complete listener
			// plays the sound once it is ready.
			playWithRetry(soundId);
		} else {
			// Plays at full volume on both channels, priority 10, no loop and normal rate, keeping
			// the new stream id for pause, resume and stop.
			streamIds.put(soundId, soundPool.play(soundId, 1, 1, 10, 0, 1.0f));
		}
	}
	
	private void playWithRetry(int soundId) {
		if (android.os.Build.VERSION.SDK_INT < 8) { // pre-froyo
			// play returns 0 until the sample has loaded, so this tries up to 10 times with 250 ms
			// sleeps, about 2.5 seconds in all, before giving up silently.
			int maxRetry = 10;
			while (maxRetry > 0) {
				maxRetry--;
				int streamid = soundPool.play(soundId, 1, 1, 10, 0, 1.0f);
				if (streamid != 0) {
					streamIds.put(soundId, streamid);
					break;
				}
				try {
					Thread.sleep(250);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public Integer loadSound(Context context, String source, boolean fromAssets) throws IOException {
		Integer soundId;

		if (fromAssets) {
			AssetFileDescriptor descriptor = context.getAssets().openFd(source);
			soundId = soundPool.load(descriptor, 1);
		} else {
			soundId = soundPool.load(source, 1);
		}
		loadedSoundIds.put(source, soundId);
		return soundId;
	}

	public void pauseSound(String source) {
		// For an unknown source the sample id is null, the lookup finds nothing, and only the
		// MusicManager call takes effect.
		Integer streamId = streamIds.get(loadedSoundIds.get(source));
		if (streamId != null) {
			soundPool.pause(streamId);
		}
		MusicManager.getInstance().pauseEffect(source);
	}

	public void pauseAll() {
		for (String source : loadedSoundIds.keySet()) {
			pauseSound(source);
		}
	}

	public void resumeSound(String source) {
		Integer streamId = streamIds.get(loadedSoundIds.get(source));
		if (streamId != null) {
			soundPool.resume(streamId);
		}
		MusicManager.getInstance().resumeEffect(source);
	}

	public void resumeAll() {
		for (String source : loadedSoundIds.keySet()) {
			resumeSound(source);
		}
	}

	public void stopSound(String source) {
		Integer streamId = streamIds.get(loadedSoundIds.get(source));
		if (streamId != null) {
			soundPool.stop(streamId);
		}
		MusicManager.getInstance().stopEffect(source);
	}

	public void release() {
		for (String source : loadedSoundIds.keySet()) {
			stopSound(source);
		}
		loadedSoundIds.clear();
		soundPool.release();
		// Clearing the singleton is needed because the released pool cannot be used again.
		instance = null;
		MusicManager.getInstance().stopAllEffects();
	}

	public class LoadCompleteListener implements SoundPool.OnLoadCompleteListener {

		@Override
		public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
			try {
				// A status of 0 means the sample loaded successfully, so it is played at once.
				if (status == 0) {
					streamIds.put(sampleId, soundPool.play(sampleId, 1, 1, 10, 0, 1.0f));

				} else {
					Log.e(SoundPoolManager.class.getName(), "ERROR SOUND POOL");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public boolean isSpecialDevice() {
		return (android.os.Build.DEVICE.equals("zoom2") || android.os.Build.DEVICE.equals("blaze"));
	}
}
