/*
 * Plays background music and short effects with MediaPlayer, caching one player per source string
 * in two maps. At most one music source is current: starting another pauses the current one first,
 * and pause, resume, stop and isMusicPlaying all reach it through a cache lookup. Effects are
 * cached too, but a new player is made when the cached one is still playing, and a completion
 * listener releases any player that the map has since replaced. Volumes are set when playback
 * starts and when changed, and the muted flag forces zero.
 */
package com.gi.androidutilities.media;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class MusicManager {

	/**
	 * Filled lazily by getInstance; the public constructor can still make separate instances, each
	 * with its own maps.
	 */
	private static MusicManager instance = null;
	private HashMap<String, MediaPlayer> musicPlayers;
	private HashMap<String, MediaPlayer> effectPlayers;
	private String currentMusic;

	private Float effectLeftVolume, effectRightVolume;
	private Float musicLeftVolume, musicRightVolume;
	
	private Float spareLeftVolume, spareRightVolume, savedMusicRightVolume, savedMusicLeftVolume;
	/**
	 * When true, playback starts at zero volume and applyVolumes leaves players untouched; nothing
	 * in this class sets it.
	 */
	private boolean muted;
	
	public MusicManager() {
		musicPlayers = new HashMap<String, MediaPlayer>();
		effectPlayers = new HashMap<String, MediaPlayer>();
		currentMusic = null;
		effectLeftVolume = effectRightVolume = musicLeftVolume = musicRightVolume = spareLeftVolume = spareRightVolume = 1.0f;
		savedMusicLeftVolume = savedMusicRightVolume = 1.0f;
		muted = false;
	}

	public static MusicManager getInstance() {

		if (instance == null) {
			instance = new MusicManager();
		}

		return instance;
	}

	/**
	 * 
	 * @param source Ruta al sonido o nombre de sonido(si es recurso)
	 */
	public MediaPlayer loadPlayer(Context context, String source, boolean fromAssets) throws IOException {
		// Locking the map means two callers asking for the same source get one shared player
		// rather than two.
		synchronized (musicPlayers) {
			MediaPlayer player = musicPlayers.get(source);
			// A cached player is returned as it is, whether paused, playing or finished.
			if (player == null) {
				if (fromAssets) {
					player = createPlayerFromAssets(context, source);
				} else {
					player = createPlayer(context, source);
				}
				musicPlayers.put(source, player);
			}
			return player;
		}
	}

	private MediaPlayer createPlayer(Context context, String pathSong){
		return MediaPlayer.create(context, Uri.parse(pathSong));
	}
	
	private MediaPlayer createPlayerFromAssets(Context context, String path) throws IOException{
		MediaPlayer player = new MediaPlayer();
		AssetFileDescriptor descriptor = context.getAssets().openFd(path);
		player.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
		// The descriptor can be closed once setDataSource has read it; the player is returned
		// unprepared, so callers must call prepare before start.
		descriptor.close();
		return player;
	}
	
	public MediaPlayer loadEffectPlayer(Context context, String source, boolean fromAssets) throws IOException {
		synchronized (effectPlayers) {
			MediaPlayer player = effectPlayers.get(source);
			// A player that is still playing is not reused, so the same effect can overlap itself.
			// The new one replaces the old in the map, and the old one's completion listener then
			// releases it.
			if (player == null || player.isPlaying()) {
				if (fromAssets) {
					player = createPlayerFromAssets(context, source);
				} else {
					player = createPlayer(context, source);
				}
				player.setOnCompletionListener(new EffectCompletionListener(source));
				effectPlayers.put(source, player);
			}
			return player;

		}
	}

	public String playMusic(Context context, String source, boolean loop, final Boolean fromAssets) throws IOException {
		
		// The old music is only paused, not stopped, so its player stays cached and can be
		// resumed.
		if (currentMusic != null){
			pauseMusic();
		}
		
		MediaPlayer player;
		synchronized (musicPlayers) {
			player = musicPlayers.get(source);
			// A null fromAssets means play from cache only. An uncached source then starts
			// nothing, and the return value is the previous, now paused, source or null.
			if (player == null && fromAssets != null) {
				player = loadPlayer(context, source, (boolean) fromAssets);
			}
		}
		if (player != null) {
			try{
				// A state error is ignored, since a reused player may already be prepared; an IO
				// error is passed on rather than starting an unprepared player.
				player.prepare();
			} catch (IllegalStateException e) {
			} catch (IOException e) {
				throw e;
			} catch (Exception e) {
			}
			currentMusic = source;
			player.start();
			// Muted?
			if (muted) {
				player.setVolume(0, 0);
			} else {
				player.setVolume(musicLeftVolume, musicRightVolume);
			}
			// Looping is never switched off here, so a player once set to loop keeps looping on
			// later plays.
			if (loop) {
				player.setLooping(true);
			}
		}
		
		return currentMusic;
	}

	public String playEffect(Context context, String source, Boolean fromAssets) throws IOException {
		MediaPlayer player = effectPlayers.get(source);
		if (player == null) {
			synchronized (effectPlayers) {
				try{
					// If loading fails, nothing plays and null is returned.
					player = loadEffectPlayer(context, source, fromAssets);
				} catch (Exception e) {
					Log.e(MusicManager.class.getSimpleName(), "Error al precargar un efecto de sonido: " + (source != null ? source : " Es Nulo "));
					return null;
				}
			}
			try{
				// Asset players need prepare; players made from a path come prepared, so the
				// resulting state error is ignored.
				player.prepare();
			} catch (IllegalStateException e) {
			} catch (IOException e) {
			}
		} else {
			// A cached player is rewound instead of replaced, so replaying a cached effect
			// restarts it rather than overlapping it.
			player.seekTo(0);
		}
		player.start();
		// Muted?
		if (muted) {
			player.setVolume(0, 0);
		} else {
			player.setVolume(effectLeftVolume, effectRightVolume);
		}
		// A null source comes back as the text "null".
		return String.valueOf(source);
	}

	public void stopMusic() {
		MediaPlayer player = this.currentMusicPlayer();

		if (player != null){
			player.stop();
			if (currentMusic != null) {
				// Removing the player from the cache before release means the next playMusic for
				// this source builds a fresh player.
				musicPlayers.remove(currentMusic);
				player.release();
			}
		}
		currentMusic = null;
	}
	
	public void stopAllEffects(){
		synchronized (effectPlayers) {
			//Copiamos el listado
			@SuppressWarnings({ "unchecked", "rawtypes" })
			ArrayList<String> sources = new ArrayList(effectPlayers.keySet());
			
			Iterator<String> iterator = sources.iterator();
			while (iterator.hasNext()){
				stopEffect(iterator.next());
			}
		}
	}

	public void stopEffect(String source) {
		synchronized (effectPlayers) {
			MediaPlayer player = effectPlayers.get(source);
			//Paramos, eliminamos y liberamos el recurso
			if (player != null) {
				player.stop();
				effectPlayers.remove(source);
				player.release();
			}
		}
	}

	public void pauseMusic() {
		MediaPlayer player = this.currentMusicPlayer();
		if (player != null) {
			player.pause();
		}
	}

	public void pauseEffect(String source) {
		synchronized (effectPlayers) {
			MediaPlayer player = effectPlayers.get(source);
			if (player != null) {
				player.pause();
			}
		}
	}

	public void resumeEffect(String source) {
		synchronized (effectPlayers) {
			MediaPlayer player = effectPlayers.get(source);
			if (player != null) {
				player.start();
			}
		}
	}

	public void resumeMusic() {
		MediaPlayer player = this.currentMusicPlayer();
		if (player != null) {
			player.start();
		}
	}

	public boolean isMusicPlaying() {
		MediaPlayer player = this.currentMusicPlayer();
		if (player != null) {
			return player.isPlaying();
		} else {
			return false;
		}
	}

	public void applyVolumes() {
		// We aren't mute
		if (! muted) {
			synchronized (musicPlayers) {
				for (MediaPlayer player : musicPlayers.values()) {
					if (player != null) {
						
						player.setVolume(musicLeftVolume, musicRightVolume);
					}
				}
			}
		}
	}

	public void releaseMusicPlayers() {
		for (MediaPlayer player : musicPlayers.values()) {
			if (player != null) {
				player.release();
			}
		}
		musicPlayers.clear();
	}
	
	public void releaseEffectPlayers() {
		stopAllEffects();
		// stopAllEffects has already stopped, removed and released every player, so this loop
		// finds the map empty.
		for (MediaPlayer player : effectPlayers.values()) {
			player.release();
		}
		effectPlayers.clear();
	}

	public void releaseAll() {
		releaseMusicPlayers();
		releaseEffectPlayers();
	}


	private MediaPlayer currentMusicPlayer() {
		if (currentMusic == null) {
			return null;
		} else {
			synchronized (musicPlayers) {
				MediaPlayer currentMusicPlayer = musicPlayers.get(currentMusic);
				if (currentMusicPlayer != null) {
					return currentMusicPlayer;
				} else {
					return null;
				}
			}
		}
	}
	
	public class EffectCompletionListener implements MediaPlayer.OnCompletionListener {

		private String soundName;
		
		public EffectCompletionListener(String soundName) {
			this.soundName = soundName;
		}

		@Override
		public void onCompletion(MediaPlayer mp) {
			synchronized (effectPlayers) {
				
				// Compares with the player now cached under the same name. Only a player that a
				// newer one has replaced is stopped and released; the cached one stays for reuse.
				MediaPlayer nuevoPlayer = effectPlayers.get(soundName);//Evitamos posible async con lo de abajo
				if (nuevoPlayer != null && !nuevoPlayer.equals(mp)){
					//Ha cambiado, se sustituye
					
					mp.stop();
					mp.release();
				}
			}
			
		}
		
	};
	
	/**
	 * The right volume comes first in the parameters. The values are copied to the saved fields
	 * before being applied to every cached music player.
	 */
	public void setVolumes(Float rightVolume, Float leftVolume) {
		this.musicLeftVolume = leftVolume;
		this.musicRightVolume = rightVolume;
		
		savedMusicLeftVolume = musicLeftVolume;
		savedMusicRightVolume = musicRightVolume;
		
		applyVolumes();
	}

	public Float getMusicVolume() {
		// Only the right channel's volume is reported.
		return musicRightVolume;
	}

	public long getDuration(Context context,String source,  boolean fromAssets) throws IOException {
		MediaPlayer player = effectPlayers.get(source);
		if (player == null) {
			// Loading here also caches the effect, so a later playEffect reuses it. A player made
			// from a path or URI comes prepared; only an asset one needs it.
			player = loadEffectPlayer(context, source, fromAssets);
			if (fromAssets)
				player.prepare();
		}
		long duration = 0;
		if (player!=null) {
			// MediaPlayer reports duration in milliseconds.
			duration = player.getDuration();
		}
		return duration;
	}

}
