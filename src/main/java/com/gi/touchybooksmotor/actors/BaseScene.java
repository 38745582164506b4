/*
 * Builds and runs one page scene: the constructor reads scene options from the params map, and the
 * lifecycle calls later act on them. onEnter does one of two things. In autoplay mode it runs the
 * "autoplay" action. Otherwise it does the normal entry and schedules the periodic "highlight"
 * callback. Either way it then starts background music if a path was resolved. highlight walks the
 * actor tree and fires on each actor that opts in. prepareForExit cancels the schedule that
 * onEnter set up, so that callback does not outlive the scene.
 */
package com.gi.touchybooksmotor.actors;

import com.gi.touchybooksmotor.facade.FacadeTypes;
import com.gi.touchybooksmotor.factory.NodeFactory;
import com.gi.touchybooksmotor.managers.GISoundManager;
import com.gi.touchybooksmotor.managers.display.DirectorManager;
import com.gi.touchybooksmotor.nodes.ActorNode;
import com.gi.touchybooksmotor.settings.CompatibilityChecks;
import com.gi.touchybooksmotor.settings.GameDefaults;
import com.gi.touchybooksmotor.settings.ResourceLocator;
import com.gi.touchybooksmotor.touch.TrackedInput;

import java.util.ArrayList;
import java.util.HashMap;

import org.cocos2d.actions.CCScheduler;

public class BaseScene extends Actor 
{
	public final static String TBM_SCENE_CONFIG_KEY_INTERACTION_HIGHLIGHT_ENABLED = "interactionHighlightEnabled"; // Bandera que indica si se debe habilitar la animacion de inactividad
	public final static String TBM_SCENE_CONFIG_KEY_IGNORE_AUTOPLAY = "ignoreAutoplay"; // Bandera que indica si la escena debe ignorar el modo autoplay
	public final static String TBM_SCENE_CONFIG_KEY_LOAD_ACTIONS_ON_DEMAND = "loadActionsOnDemand";
	public final static String TBM_SCENE_CONFIG_KEY_BG_MUSIC = "bgMusic";
	public final static String TBM_SCENE_CONFIG_KEY_BG_MUSIC_FADE_DURATION = "bgMusicFadeDuration";
	public static final String TBM_SCENE_CONFIG_KEY_MULTIPLE_TOUCH_ENABLED = "multipleTouchEnabled";
	public static final String TBM_SCENE_CONFIG_KEY_COMMENT = "comment";
	/**
	 * Maps actor names to sprite sheet actors added through addSpriteSheet. A second sheet with
	 * the same name replaces the map entry, but the earlier actor stays a child.
	 */
	private HashMap<String, Object> spriteSheetActors; 
    protected boolean ignoresAutoplay; // Bandera que indica si la escena debe ignorar el modo autoplay, los posibles valores son YES y NO donde NO es el valor por defecto
    private boolean interactionHighlightEnabled; // Bandera que indica si se debe habilitar la animacion de inactividad
    private String bgMusicFilePath; // Ruta del archivo de musica para el fondo
    private int bgMusicFadeInterval; // Intervalo de fade in para la musica de fondo
	
	public BaseScene(String name)
	{
		super(name);
		// Points the inherited scene reference at this object, so the scene is its own scene.
		scene = this;
		spriteSheetActors = new HashMap<String, Object>();
	}
	
	/**
	 * Defaults are set first, and each key present in params overrides one of them; absent keys
	 * keep the default. A value of the wrong type fails with ClassCastException at its cast.
	 */
	public BaseScene(String name, HashMap<String, Object> params) 
	{
		super(name, params);
		scene = this;
		spriteSheetActors = new HashMap<String, Object>();
		
		// Se asigna la configuracion por defecto
		this.ignoresAutoplay = false;
	    // Used as the fade interval unless bgMusicFadeDuration is given.
	    this.bgMusicFadeInterval = GameDefaults.defaultAudioMode;
	    this.interactionHighlightEnabled = ResourceLocator.getInstance().isInteractionHighlightEnabled();
	    
	    if(params != null)
	    {
	    	Object value = params.get(TBM_SCENE_CONFIG_KEY_IGNORE_AUTOPLAY);
	    	if(value != null)
	    		this.ignoresAutoplay = (Boolean)value;
	    	
	    	value = params.get(TBM_SCENE_CONFIG_KEY_LOAD_ACTIONS_ON_DEMAND);
            if(value != null)
                this.loadActionsOnDemand = (Boolean)value;
	    	
	    	value = params.get(TBM_SCENE_CONFIG_KEY_BG_MUSIC);
	        if(value != null)
	        {
	            ResourceLocator resourceLocator =  ResourceLocator.getInstance();
	            // The name is qualified with the mp3 extension and resolved as a sound resource;
	            // onEnter hands the result to the sound manager.
	            this.bgMusicFilePath = resourceLocator.resolveResourcePath(resourceLocator.qualifyName((String)value, "mp3"), FacadeTypes.ResourceType.TBMFacadeResourceTypeSound);
	        }
            
	    	value = params.get(BaseScene.TBM_SCENE_CONFIG_KEY_INTERACTION_HIGHLIGHT_ENABLED);
	    	if(value != null)
	    		this.interactionHighlightEnabled = (Boolean)value;
	    	
	    	value = params.get(BaseScene.TBM_SCENE_CONFIG_KEY_BG_MUSIC_FADE_DURATION);
	    	if(value != null)
	    		this.bgMusicFadeInterval = Double.valueOf((String)value).intValue();
	    	
	    	// The multipleTouchEnabled value, defaulting to true, is passed directly to the
	    	// director's setMultipleTouchEnabled. This only happens when params is non-null.
	    	Boolean multipleTouchEnabled = true;
	        Object touchValue = params.get(BaseScene.TBM_SCENE_CONFIG_KEY_MULTIPLE_TOUCH_ENABLED);
	        if(touchValue != null)
	        	multipleTouchEnabled = (Boolean)touchValue;
	        DirectorManager.getInstance().setMultipleTouchEnabled(multipleTouchEnabled);
	    }   
	}
	
	@Deprecated
	public BaseScene(String name, ActorNode node)
	{
		super(name, node);
	}
	
	@Override
	public ActorNode createNodeFromData(HashMap<String, Object> params)
	{
		return NodeFactory.getInstance().createNode(NodeFactory.NodeType.TBMNodeFactorytNodeTypeScene, params);
	}
	
	/*
	 * Recorre los hijos de la escena buscando todos los que tienen que ejecutar la animacion
	 * y la lanza en cada uno de ellos
	 */
	@Override
	public void highlight(float interval)
	{
		// Matches are collected first and highlighted afterwards, so the traversal finishes before
		// any actor's highlight runs.
		ArrayList<Actor> actorsToHighlight = new ArrayList<Actor>();
		ArrayList<Actor> toProcess = new ArrayList<Actor>();
		for(Actor child:children)
			toProcess.add(child);
		
		// Breadth first: each step takes the head of the list and appends its children. With
		// children A and B, where A has a child C, the order checked is A, B, C. The scene itself
		// is never checked.
		while(toProcess.size() > 0)
		{
			Actor child = toProcess.get(0);
			toProcess.remove(0);
			if(child.shouldPerformHighlight())
				actorsToHighlight.add(child);
			for(Actor grandchild:child.children)
			{
				toProcess.add(grandchild);
			}
		}
		
		for(Actor child:actorsToHighlight)
		{
			child.highlight(interval);
		}
	}
	
	@Override
	public boolean shouldPerformHighlight()
	{
		// Both the device compatibility check and the per-scene flag must pass; this also decides
		// whether onEnter schedules highlighting.
		return ResourceLocator.getInstance().checkCompatibility(CompatibilityChecks.Check.TBMCompatibilityCheckShowHighlight) && this.interactionHighlightEnabled;
	}
	
	@SuppressWarnings("unchecked")
	public Actor spriteSheetByName(String name)
	{
	    return (Actor) spriteSheetActors.get(name);
	}
	
	@SuppressWarnings("unchecked")
	public Actor addSpriteSheet(Actor child)
	{
	    return addSpriteSheet(child, 0);
	}
	
	@SuppressWarnings("unchecked")
	public Actor addSpriteSheet(Actor child, Integer zOrder)
	{	
	    // Registered by name before being added, so spriteSheetByName can find it. Subclasses may
	    // reroute addChild.
	    spriteSheetActors.put(child.name, child);
	    
	    return this.addChild(child, zOrder);
	}
	
	@Override
	public void onEnter()
	{
		// In autoplay mode, unless the scene opts out, only the "autoplay" action runs. The parent
		// onEnter is skipped and no highlight is scheduled.
		FacadeTypes.ReadMode readMode = ResourceLocator.getInstance().getReadMode();
        
        if((FacadeTypes.ReadMode.TBMFacadeReadModeAutoplay == readMode) && !this.ignoresAutoplay)
        {
        	if(FacadeTypes.ReadMode.TBMFacadeReadModeAutoplay == readMode)
        	{
        		this.runActionNamed("autoplay");
        	}
        }
        else
        {
        	super.onEnter();
        	
        	//Solo se muestra el highlight si el actor es compatible y tiene habilitado el highlight
        	if(this.shouldPerformHighlight())
        	{
        		// The scheduler calls the method named "highlight" on this scene every
        		// GameDefaults.eventTimeout; prepareForExit unschedules it.
        		CCScheduler.sharedScheduler().schedule("highlight", this, GameDefaults.eventTimeout, false);
        	}
        }
		
		// Runs after either branch, so music plays in autoplay mode too.
		if(bgMusicFilePath != null)
			GISoundManager.sharedSoundManager().setBgMusic(bgMusicFilePath, this.bgMusicFadeInterval);
	}
	
	@Override
	public void onInputReceived(TrackedInput tInput)
	{
		// In autoplay mode input is dropped unless the scene ignores autoplay, the same condition
		// onEnter uses.
		if(ResourceLocator.getInstance().getReadMode() != FacadeTypes.ReadMode.TBMFacadeReadModeAutoplay || this.ignoresAutoplay)
			super.onInputReceived(tInput);
	}
	
	@Override
	public void prepareForExit()
	{		
		// Hides the node, stops all sounds and removes the highlight schedule before the parent
		// teardown runs.
		node.setVisible(false);
		
		GISoundManager.sharedSoundManager().stopAllSounds();
		
	    CCScheduler.sharedScheduler().unschedule("highlight", this);
        
	    super.prepareForExit();
	}
	
	public void toPortrait()
	{
		
	}
	
	public void toLandscape()
	{
		
	}
	
	/**
	 * Returns the map itself, so a caller's changes affect spriteSheetByName lookups.
	 */
	public HashMap<String, Object> getSpriteSheetActors()
	{
		return spriteSheetActors;
	}
	
	/**
	 * Replaces the registry; later addSpriteSheet calls write into the new map.
	 */
	public void setSpriteSheetActors(HashMap<String, Object> spriteSheetActors)
	{
		this.spriteSheetActors = spriteSheetActors;
	}

	public String getBgMusicFilePath()
	{
		return bgMusicFilePath;
	}

	public void setBgMusicFilePath(String bgMusicFilePath)
	{
		this.bgMusicFilePath = bgMusicFilePath;
	}

	public int getBgMusicFadeInterval()
	{
		return bgMusicFadeInterval;
	}

	public void setBgMusicFadeInterval(int bgMusicFadeInterval)
	{
		this.bgMusicFadeInterval = bgMusicFadeInterval;
	}

	public boolean isIgnoresAutoplay()
	{
		return ignoresAutoplay;
	}

	public void setIgnoresAutoplay(boolean ignoresAutoplay)
	{
		this.ignoresAutoplay = ignoresAutoplay;
	}
}
