package com.gi.touchybooksmotor.managers;

import android.util.Log;

import com.gi.androidutilities.media.MusicManager;
import com.gi.androidutilities.media.SoundPoolManager;
import com.gi.touchybooksmotor.facade.FacadeTypes.DataSource;
import com.gi.touchybooksmotor.facade.FacadeTypes.ReadMode;
import com.gi.touchybooksmotor.facade.TBMFacade;
import com.gi.touchybooksmotor.settings.GameDefaults;
import com.gi.touchybooksmotor.settings.ResourceLocator;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.cocos2d.actions.CCScheduler;

/**
 * Singleton for background music and sound effects. Music fades are driven by update() on each
 * cocos2d frame.
 */
public class GISoundManager {

	// Estados de transicion de la música de fondo
	public static final int SM_TRANSITION_STATE_PLAYING = 0;
	public static final int SM_TRANSITION_STATE_STOPPED = 1;
	public static final int SM_TRANSITION_STATE_FADE_OUT = 2;
	public static final int SM_TRANSITION_STATE_FADE_IN = 3;
	
	// Instancia única de la clase
	private static GISoundManager sharedSoundManager = null;
	
	// Bandera para activar o desactivar la música de fondo
	private boolean bgMusicEnabled = true;
	
	// Bandera para activar o desactivar los efectos de Sonido
	private boolean fxEnabled = true;
	
	// Lista para Registrar los efectos de sonido que se están reproduciendo
	private HashMap<String,String> fxPlayed = new HashMap<String,String>();
	
	// Bandera para para pasar estado de pausa para la musica de fondo
	private boolean bgMusicPaused = false;
	
	// Velocidad del fading de la música de fondo
   	private float fadeRatio;
	
	// Variable para controlar el estado de la trnatición de la música de fondo
	private int transitionState;
	
	// Cadena para pasar la música de fondo actual
	private String currentBgMusic;
	
	// Cadena para pasar la siguiente música
	private String nextBgMusic;
	
	/**
	 * Obtiene la instancia única
	 */
	public static GISoundManager sharedSoundManager(){
		if (sharedSoundManager == null){
			// Iniciar la instancia por primera vez
			sharedSoundManager = new GISoundManager();
			
		}
		return sharedSoundManager;
	}
	
	
	/**
	 * Registers itself with the scheduler, so end() must unschedule it before the instance is
	 * dropped.
	 */
	public GISoundManager() {
		
		 // Volumen inicial a 0 (silencio)
		 MusicManager.getInstance().setVolumes(0.0f,0.0f);
	 	
		 	fadeRatio = 1.0f;
		 	transitionState = SM_TRANSITION_STATE_STOPPED;
		 	
		 	// Programar el timer con el scheduler de cocos2D
			// para conocer el delta en cada frame
			CCScheduler.sharedScheduler().scheduleUpdate(this, 0, false);
	}
	
	
	/**
	 * Activa o desactiva la música de fondo
	 * y reinicia el volumen a 0
	 * @param enabled
	 */
	public void enableBgMusic(boolean enabled){
		if (bgMusicEnabled != enabled){		
			bgMusicEnabled = enabled;	
			MusicManager.getInstance().setVolumes(0.0f,0.0f);
		}
	}
	
	
	/**
	 * Reproduce la música de fondo con el fade in dado
	 * El efecto se aplica en update
	 * @param playTime La duración del fade
	 */
	public void playBGMusicWithFadeInInterval(float playTime){
		if (bgMusicEnabled && currentBgMusic != null){
			MusicManager sndManager = MusicManager.getInstance();
			if(0 == playTime){
				fadeRatio = 1.0f;
			}else{
				// The rate covers only the rest of the climb: from volume 0.4 over 2s, it is 0.3
				// per second.
				fadeRatio = ((1.0f*(1.0f - sndManager.getMusicVolume())) * 1.0f) / playTime;
			}
			transitionState = SM_TRANSITION_STATE_FADE_IN;
		}
	}
	
	
	/**
	 * Para la música de fondo actual con el fade out dado
	 * @param playTime
	 */
	public void stopBGMusicWithFadeOutInterval(float playTime){
		if (bgMusicEnabled && currentBgMusic != null){
			
			MusicManager sndManager = MusicManager.getInstance();
			if(0 == playTime){
				fadeRatio = 1.0f;
			}else{
				// From volume 0.8 over 2s the rate is 0.4 per second. A zero duration gives rate
				// 1, a one-second fade.
				fadeRatio = (1.0f * sndManager.getMusicVolume()) / playTime;
			}
			transitionState = SM_TRANSITION_STATE_FADE_OUT;
		}
	}
	
	
	/**
	 * Reinicia la música de fondo con la duración de fade dada
	 * @param playTime La duración
	 */
	public void restartBgMusicWithFadeInterval(float playTime){
		setBgMusic(currentBgMusic,playTime);
	}
	
	
	/**
	 * Posiciona la música indicada como música de fondo
	 * @param musicPath La ruta del elemento
	 * @param playTime el tiempo de reproduccion
	 */
	public void setBgMusic(String musicPath,float playTime){
		
		if (musicPath != null){
			if(musicPath.equalsIgnoreCase(currentBgMusic)){
				nextBgMusic = null;
				switch (transitionState) {
				case SM_TRANSITION_STATE_PLAYING:
					break;
				case SM_TRANSITION_STATE_STOPPED:
					playBGMusicWithFadeInInterval(playTime);
					break;
				case SM_TRANSITION_STATE_FADE_OUT:
					// A fade-out is reversed using half the given time.
					playBGMusicWithFadeInInterval(playTime/2.0f);
					break;
				case SM_TRANSITION_STATE_FADE_IN:
					break;
				default:
					break;
				}
			}else{
				nextBgMusic = musicPath;
				switch (transitionState) {
				case SM_TRANSITION_STATE_PLAYING:
					stopBGMusicWithFadeOutInterval(playTime/2.0f);
					break;
				case SM_TRANSITION_STATE_STOPPED:
					break;
				case SM_TRANSITION_STATE_FADE_OUT:
					break;
				case SM_TRANSITION_STATE_FADE_IN:
					stopBGMusicWithFadeOutInterval(playTime/2.0f);
					break;
				default:
					break;
				}
				
			}
		}else{
			//si no se indica un sonido, se detiene la actual
			stopBGMusicWithFadeOutInterval(playTime);
		}
	}
	
	/**
	 * Activa o desactiva todos los efectos de sonido
	 * @param enabled
	 */
	public void enableSoundsEffects(boolean enabled){
		if (fxEnabled != enabled){		
			fxEnabled = enabled;	
			if(!fxEnabled){
				//Si se deshabilitaron los efectos, pararlos todos.
				stopAllSounds();
			}
		}
	}
	
	
	/**
	 * Reprodice el sonido indicado
	 * param sName un path al recurso
	 */
	public void playSound(String sName){
		String name = changeSoundsAac(sName);
		try {
			if(fxEnabled){
				
				//Verificar si el efecto es de voz
				String[] tokens = name.split(File.separator);
				// Only the file name is checked for the voice prefix.
				Boolean isVoice = tokens[tokens.length-1].contains(GameDefaults.voicePrefix);
				
				// Voice clips are skipped in the read-myself mode.
				if(!isVoice || (isVoice &&  ResourceLocator.getInstance().getReadMode()!=ReadMode.TBMFacadeReadModeMyself)){
					
					Boolean fromAssets = TBMFacade.getInstance().getDataSource() == DataSource.In_assets;
					
					if(SoundPoolManager.getInstance().isSpecialDevice()){
						SoundPoolManager.getInstance().playSound(TBMFacade.getInstance().getActivity(), name, fromAssets);
					}else{
						
						String result = MusicManager.getInstance().playEffect(TBMFacade.getInstance().getActivity(), name, fromAssets);
						fxPlayed.put(name,result);
						
					}
					
				}	
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Pausa la ejecución del sonido dado
	 * @param sName el nombre del sonido
	 */
	public void pauseSound(String sName){
		String name = changeSoundsAac(sName);
		if(SoundPoolManager.getInstance().isSpecialDevice()){
			SoundPoolManager.getInstance().pauseSound(name);
		}else{
			String result = fxPlayed.get(name);
			if(result!=null){
				MusicManager.getInstance().pauseEffect(result);
			}
		}
	}
	
	/**
	 * Pausa la ejecución de todos los sonidos
	 * 
	 */
	public void pauseAllSounds(){
		if(SoundPoolManager.getInstance().isSpecialDevice()){
			SoundPoolManager.getInstance().pauseAll();
		}else{
			if (fxPlayed != null){
				// Keys are copied first because pauseSound reads the map while the loop walks it.
				List<String> keys = new ArrayList<String>(fxPlayed.keySet());
				for (int i = (keys.size() - 1);  i >= 0; i--) {
					String soundName = keys.get(i);
					pauseSound(soundName);
				}
			}
		}
	}

	/**
	 * Reanada la reproducción del sonido indicado
	 * @param sName el nombre del sonido
	 */
	public void resumeSound(String sName){
		String name = changeSoundsAac(sName);
		String soundName = fxPlayed.get(name);
		if(SoundPoolManager.getInstance().isSpecialDevice()){
			SoundPoolManager.getInstance().resumeSound(name);
		}else if(soundName!=null){
			MusicManager.getInstance().resumeEffect(soundName);
		}
	}
	
	/**
	 * Reanada la reproducción de todos los elemento
	 */
	public void resumeAllSounds(){
		if(SoundPoolManager.getInstance().isSpecialDevice()){
			SoundPoolManager.getInstance().resumeAll();
		}else{
			if (fxPlayed != null){
				List<String> keys = new ArrayList<String>(fxPlayed.keySet());
				for (int i = (keys.size() - 1);  i >= 0; i--) {
					String soundName = keys.get(i);
					resumeSound(soundName);
				}
			}
		}
	}
	
	/**
	 * Para la ejecución del sonido dado
	 * @param sName
	 */
	public void stopSound(String sName){
		String name = changeSoundsAac(sName);
		if(SoundPoolManager.getInstance().isSpecialDevice()){
			SoundPoolManager.getInstance().stopSound(name);
		}else{
			String result = fxPlayed.get(name);
			if(result!=null){
				MusicManager.getInstance().stopEffect(result);
			}
		}
	}
	/**
	 * Para la musica de fondo
	 */
	public void stopSoundBackground(){
		if(MusicManager.getInstance().isMusicPlaying()){
			MusicManager.getInstance().stopMusic();
		}
	}
	
	/**
	 * Para la ejecución de todos los sonidos
	 */
	public void stopAllSounds(){
		if(SoundPoolManager.getInstance().isSpecialDevice()){
			SoundPoolManager.getInstance().release();
		}else{
			// The lock is taken on the map itself, so that field must not be null at this point.
			synchronized (fxPlayed) {
				if (fxPlayed != null){
					List<String> keys = new ArrayList<String>(fxPlayed.keySet());
					for (int i = (keys.size() - 1);  i >= 0; i--) {
						String soundName = keys.get(i);
						String sound = fxPlayed.get(soundName);
						MusicManager.getInstance().stopEffect(sound);
					}
				}
				fxPlayed.clear();
			}
			MusicManager.getInstance().releaseEffectPlayers();
		}
	}
	
	/**
	 * Pausa la música de fondo
	 */
	public void pauseBgMusic(){
		MusicManager.getInstance().pauseMusic();
		bgMusicPaused = true;
	}
	
	
	/**
	 * Reanuda la música de fondo
	 */
	public void resumeBgMusic(){
		MusicManager.getInstance().resumeMusic();
		bgMusicPaused = false;
	}
	
	
	/**
	 * Actualiza la música de fondo agregando el fade in/out
	 * Viene desde el scheduler de Cocos2D
	 */
	public void update(float delta) {
		
		if(!bgMusicPaused){
			MusicManager sndManager = MusicManager.getInstance();
			boolean tryPlayMusic = false;
			switch (transitionState) {
			case SM_TRANSITION_STATE_PLAYING:
				break;
			case SM_TRANSITION_STATE_STOPPED:
				stopSoundBackground();
				if(nextBgMusic != null){
					currentBgMusic = nextBgMusic;
					nextBgMusic = null;
					transitionState = SM_TRANSITION_STATE_FADE_IN;	
				}
				break;
			case SM_TRANSITION_STATE_FADE_OUT:
				// A zero rate makes the fade finish in one step instead of never ending.
				float newVolumeOut = Math.max(0, sndManager.getMusicVolume() - (fadeRatio * delta));
				if (fadeRatio == 0.0)
					newVolumeOut = 0.0f;
				sndManager.setVolumes(newVolumeOut, newVolumeOut);
				if(0 == newVolumeOut){
					transitionState = SM_TRANSITION_STATE_STOPPED;
				}
				break;
			case SM_TRANSITION_STATE_FADE_IN:
				float newVolumeIn = Math.min(1.0f, sndManager.getMusicVolume() + (fadeRatio * delta));
				if (fadeRatio == 0.0)
					newVolumeIn = 1.0f;
				sndManager.setVolumes(newVolumeIn, newVolumeIn);
				if(1.0f == newVolumeIn){
					transitionState = SM_TRANSITION_STATE_PLAYING;
				}
				tryPlayMusic = true;
				break;
			default:
				break;
			}
			// Playback begins only during a fade-in, so music never starts at full volume.
			if(tryPlayMusic && !sndManager.isMusicPlaying() ){
				try {
					Boolean fromAssets = TBMFacade.getInstance().getDataSource() == DataSource.In_assets;
					sndManager.playMusic(TBMFacade.getInstance().getActivity(), currentBgMusic, true, fromAssets );
				} catch (IOException e) {
					Log.e(GISoundManager.class.getSimpleName(), "Error la cargar la musica de fondo: "+(currentBgMusic != null ? currentBgMusic : " Es nulo "));
				}
			}
		}
		
	}
	
	//todos los sonidos aac con ogg
	public String changeSoundsAac(String aName){
		String result = aName;
		if(aName.endsWith(".aac")){
			result = aName.substring(0,aName.lastIndexOf(".aac"));
			result = result+".ogg";
		}
		return result;
	}
	
	/**
	 * Libera la instancia única
	 */
	public static void end(){
		// The instance is first created by these calls if it did not exist yet.
		sharedSoundManager().setBgMusic(null,0.0f);
		sharedSoundManager().stopAllSounds();
		CCScheduler.sharedScheduler().unscheduleUpdate(sharedSoundManager);
		if (sharedSoundManager != null){
			if (sharedSoundManager.fxPlayed != null ){
                    sharedSoundManager.fxPlayed.clear();
                    sharedSoundManager.fxPlayed = null;
			}
		}
		MusicManager.getInstance().releaseAll();
                sharedSoundManager.nextBgMusic = null;
                sharedSoundManager.currentBgMusic = null;
		sharedSoundManager=null;
	}


	public boolean isFxEnabled() {
		return fxEnabled;
	}


	public boolean isBgMusicPaused() {
		return bgMusicPaused;
	}


	public String getCurrentBgMusic() {
		return currentBgMusic;
	}
	
}
