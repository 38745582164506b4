/*
 * Wraps the shared cocos2d director as a lazily built singleton that holds the transition class,
 * transition duration and two texture pixel formats. The constructor configures the director and
 * sets defaults; SceneManager.applySettings later overrides them through the setters. attachToView
 * creates the GL view the director draws into. replaceScene runs the first scene directly, and
 * later builds a transition scene from a per-call transition name or from the configured class.
 * pauseAll and resumeAll pair the director with the sound manager, and end discards the singleton.
 */
package com.gi.touchybooksmotor.managers.display;

import android.content.res.Configuration;
import android.graphics.Bitmap.Config;
import android.util.Log;
import android.view.ViewGroup;

import com.gi.touchybooksmotor.actors.BaseScene;
import com.gi.touchybooksmotor.effect.TransitionFactory;
import com.gi.touchybooksmotor.facade.TBMFacade;
import com.gi.touchybooksmotor.managers.GISoundManager;
import com.gi.touchybooksmotor.managers.ScreenScaler;
import com.gi.touchybooksmotor.settings.GameDefaults;

import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.nodes.CCTextureCache;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.transitions.CCFadeTransition;
import org.cocos2d.transitions.CCPageTurnTransition;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

/**
 * Wrapper class for the CCDirector
 * 
 */
public class DirectorManager {

	/**
	 * The shared director, fetched once in the constructor and reused by every method.
	 */
	private CCDirector director;
	/**
	 * Used when a call gives no transition name or its lookup fails; page turn until
	 * setTransitionClass replaces it.
	 */
	private Class< ? extends CCScene >	transitionClass;
	private float											transitionDuration;
	/**
	 * Format for textures without alpha; alphaPixelFormat is used for other images.
	 */
	private Config											pixelFormat;
	private Config											alphaPixelFormat;


	private static DirectorManager instance;

	

	public static DirectorManager getInstance() {
		if (DirectorManager.instance == null) {
			DirectorManager.instance = new DirectorManager();
		}
		return DirectorManager.instance;
	}

	public DirectorManager() {
		// Prepare director stuff.
		CCDirector.theApp = TBMFacade.getInstance().getActivity();
		Log.i(DirectorManager.class.getSimpleName(), "Initializing singleton instance");
		this.director = CCDirector.sharedDirector();
		this.transitionClass= CCPageTurnTransition.class;
		// Prepare GL specifc stuff.
		this.director.setAnimationInterval(0.04f);
		this.director.setDisplayFPS(false);
		// The same value that applyOrientation uses for landscape.
		this.director.setDeviceOrientation(2);
		this.director.resume();
		// The transition duration starts from GameDefaults.transitionDuration until
		// setTransitionDuration or the "transitionTime" setting replaces it.
		this.transitionDuration=Float.parseFloat(GameDefaults.transitionDuration);
		// Defaults used until setTextureFormat or setAlphaTextureFormat replace them.
		this.pixelFormat = Config.RGB_565;
		this.alphaPixelFormat = Config.ARGB_8888;
	}

	
	public void setTextureFormat(String format) {
		// An unknown name parses to the current pixelFormat, so setTextureFormat leaves it
		// unchanged and setAlphaTextureFormat copies pixelFormat into alphaPixelFormat.
		final Config f = parseTextureFormat(format);
		if (this.pixelFormat != f){
			this.pixelFormat = f;
		}
	}
	
	
	public void setAlphaTextureFormat(String format) {
		final Config f = parseTextureFormat(format);
		if (this.alphaPixelFormat != f) {
			this.alphaPixelFormat = f;
		}
	}

	public void setDefaultPixelFormat(Config pixelFormat, String path) {		
		// Only the format is used; path is accepted but not read.
		CCTexture2D.setDefaultAlphaPixelFormat(pixelFormat);
	}
	

	
	public void applyTextureFormat(String format, String path) {
		// The chosen format becomes the default for textures created after this call.
		Config p = chooseTextureFormat(format, path);
		setDefaultPixelFormat(p, path);
	}

	
	public void setSoundEnabled(Boolean enabled) {
	}

	public void applyOrientation(Configuration orientationConfig){
		int orientation;
		// Orientations other than landscape and portrait return early and leave the director as it
		// was.
		if(orientationConfig.orientation==Configuration.ORIENTATION_LANDSCAPE){
			orientation = 2;
		}else if(orientationConfig.orientation==Configuration.ORIENTATION_PORTRAIT){
			orientation = 1;
		}else{
			return;
		}
		this.director.setDeviceOrientation(orientation);
	}

	/**
	 * Creates the GL surface view, adds it to the given container
	 * and attaches the director to it.
	 * @param glContainer 
	 */
	public void attachToView(ViewGroup glContainer) {
		CCDirector.sharedDirector().setDisplayFPS(false);
		
		this.glView = new CCGLSurfaceView(TBMFacade.getInstance().getActivity());
        	// Layout size comes from ScreenScaler for this device and the container's current
        	// size, so the container should already be laid out.
        	this.glView.setLayoutParams(ScreenScaler.getInstance().createLayoutParams(ScreenScaler.getDeviceName(),glContainer.getWidth(),glContainer.getHeight()) ); 
 			// Inserted at index 0 so the GL view sits beneath the container's other children.
 			glContainer.addView(this.glView, 0);
		
		director.attachInView(glView);
		// The director works in the design size, not the view's pixel size.
		CCDirector.sharedDirector().setScreenSize(ScreenScaler.getDesignSize().getWidth(), ScreenScaler.getDesignSize().getHeight());
		
		
	}	
	CCGLSurfaceView glView;
	
	public void setTransitionClass(String clazzName){
		try {
			Class<?> clazz= TransitionFactory.loadTransitionClass(clazzName);
			this.transitionClass= (Class<CCScene>)clazz;
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	public void setTransitionDuration(float duration){
		this.transitionDuration=duration;
	}

	public void setMultipleTouchEnabled(Boolean enabled) {
	}

	public CGSize getWinSize() {
		return this.director.winSize();
	}

	public void runScene(BaseScene actor) {
		// The actor's node is wrapped by ScreenScaler before it becomes the first running scene.
		this.director.runWithScene(ScreenScaler.wrapInScene(actor.getNode().getNode()));

	}

	public void pauseAll() {
		director.pause();
		GISoundManager.sharedSoundManager().pauseAllSounds();
		GISoundManager.sharedSoundManager().pauseBgMusic();
	}

	public void resumeAll() {
		director.resume();
		GISoundManager.sharedSoundManager().resumeAllSounds();

		// A paused background track is resumed where it stopped; in any other case the background
		// music starts with a fade-in interval of 1.
		if (GISoundManager.sharedSoundManager().getCurrentBgMusic() != null && GISoundManager.sharedSoundManager().isBgMusicPaused()) {
			GISoundManager.sharedSoundManager().resumeBgMusic();
		} else {
			GISoundManager.sharedSoundManager().playBGMusicWithFadeInInterval(1);
		}	
	}

	public CGPoint toGLPoint(CGPoint original) {
		return this.director.convertToGL(original);
	}

	/**
	 * Also ends the sound manager; the next getInstance sets the director up again.
	 */
	public static void end() {
		DirectorManager.instance = null;
		GISoundManager.end();
	}

	private Config chooseTextureFormat(String format, String pathAsset) {
		// Example with the defaults RGB_565 and ARGB_8888: "RGBA4444" gives ARGB_4444, which
		// differs from pixelFormat and is returned as is. An unknown name gives RGB_565, equal to
		// pixelFormat, so "bg.jpg" keeps RGB_565 and "bg.png" gets ARGB_8888.
		Config formatResult = parseTextureFormat(format);
		if (pixelFormat == formatResult) {
			// The check looks for "jpg" or "jpeg" anywhere in the path, not only in the extension.
			if ((pathAsset.contains("jpg") || pathAsset.contains("jpeg"))){
				formatResult = pixelFormat;
			}else{
				formatResult = alphaPixelFormat;
			}
		}
		return formatResult;
	}
	
	
	private Config parseTextureFormat(String format){
		// Unrecognized names fall back to the current pixelFormat after logging.
		Config result = pixelFormat;
		if (format.equalsIgnoreCase("RGBA4444")) {
			result = Config.ARGB_4444;
		} else if (format.equalsIgnoreCase("RGBA8888")) { 
			result = Config.ARGB_8888;
		} else if (format != null){
			Log.e(DirectorManager.class.getSimpleName(), "Unknow texture format " + format);
		}
		return result;
	}

	public void purgeSpriteFrames() {
		CCSpriteFrameCache.purgeSharedSpriteFrameCache();
		
	}

	public void purgeTexture(CCTexture2D texture) {
		if (texture != null) {
			Log.d(getClass().getSimpleName(), "Purging texture with id " + texture.name());
			CCTextureCache.sharedTextureCache().removeTexture(texture);
		} else {
			Log.e(getClass().getSimpleName(), "Can't purge a null texture");
		}
	}

	public void replaceScene(BaseScene actor, String transitionName,	Float transitionTime, Boolean withTransition, Boolean forward) {
		// The first scene is run directly, so transition arguments are ignored until a scene is
		// running.
		if(this.director.getRunningScene()==null){
			runScene(actor);
		}else{
			CCScene scene=null;
			
			if(withTransition){
				Class<? extends CCScene> clazz=this.transitionClass;
				// A per-call name overrides the configured class only for this call.
				if(transitionName!=null){
					try {
						// A transition name is a class of org.cocos2d.transitions; if lookup fails,
						// the configured class is used.
						clazz=(Class<? extends CCScene >)TransitionFactory.loadTransitionClass(transitionName);
					} catch (ClassNotFoundException e) {
						e.printStackTrace();
					}
				}
				Float time=this.transitionDuration;
				// -1 selects the configured duration; any other value is used as given.
				if(transitionTime==-1){
					time= this.transitionDuration;
				}else{
					time=transitionTime;
				}
				CCScene scaledContainer=ScreenScaler.wrapInScene(actor.getNode().getNode());
				// Only the page turn transition takes the forward hint; the factory builds every
				// other class without it.
				if (clazz == CCPageTurnTransition.class) { // back/forward hint
															// applies
					scene = CCPageTurnTransition.transition(time, scaledContainer, forward);
				} else if (clazz == null) {
					scene = CCFadeTransition.transition(time, scaledContainer);
				} else {
					scene = TransitionFactory.createTransition(time,
							scaledContainer, clazz);
				}
			}else{ 
				// Without a transition the actor's node is added to a plain scene as is.
				scene = CCScene.node(); 
				scene.addChild(actor.getNode().getNode());
			}
			director.replaceScene(scene);
			
		}
	}

	public CCDirector getDirector() {
		return director;
	}


	
}
