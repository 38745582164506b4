/*
 * Puts on-screen navigation buttons (previous page, next page, rewind) over a scene whose content
 * lives in a base actor. The constructor copies the node's transform into that base actor and then
 * resets the node. The addChild override routes every child except menu buttons and the base actor
 * into it, and addActions and runActionNamed do the same, so content and its actions sit on the
 * base actor. Button images come from static fields set before construction. onEnter creates the
 * buttons that are not hidden, and a tap disables all buttons, waits 300 ms, then dispatches prev,
 * next or rewind.
 */
package com.gi.touchybooksmotor.actors;

import android.util.Log;

import com.gi.touchybooksmotor.actions.GIActionWrapper;
import com.gi.touchybooksmotor.actors.listeners.ActorListener;
import com.gi.touchybooksmotor.actors.listeners.ButtonNavigationListener;
import com.gi.touchybooksmotor.factory.ActorFactory;
import com.gi.touchybooksmotor.facade.FacadeTypes;
import com.gi.touchybooksmotor.managers.display.DirectorManager;
import com.gi.touchybooksmotor.nodes.ActorNode;
import com.gi.touchybooksmotor.settings.GameDefaults;
import com.gi.touchybooksmotor.settings.ResourceLocator;

import java.util.HashMap;

import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class NavigationScene extends BaseScene implements ButtonNavigationListener 
{
	// Static
	private static String prevPageImage = null;
	/**
	 * These static image names are shared by every NavigationScene built after they are set. While
	 * one is null, no config is stored for that button, so it can never be created.
	 */
	private static String nextPageImage = null;
	private static String rewindImage = null;
	
	// Members
	private ActorListener listener;
	/**
	 * Each reference is null until toggleButton creates the button and becomes null again when it
	 * is removed, so every use checks for null first.
	 */
	private MenuButton prevPageButton;
	private MenuButton nextPageButton;
	private MenuButton rewindButton;
	/**
	 * Each visibility flag holds the last value given to its setter, and that value is passed as
	 * toggleButton's hide argument. Starting at true, the first call with false creates the
	 * button.
	 */
	private boolean prevPageVisible = true;
	private boolean hidePrevButton = false;
	private boolean nextPageVisible = true;
	private boolean hideNextButton = false;
	private boolean rewindVisible = true;
	/**
	 * Rewind stays hidden unless params set hideRewindButton to false.
	 */
	private boolean hideRewindButton = true;
	private Actor baseActor;
	private HashMap<String, Object> buttonConfigs;
	
	public NavigationScene(String name, HashMap<String, Object> params)
	{
		super(name, params);
		
		// Read after the BaseScene constructor has built the node.
		CGSize size = node.getNode().getContentSize();
		
		HashMap<String, Object> baseActorConfig = buildNodeConfig(node, size);
		// Named after the scene, e.g. "page1" gives "page1_base".
		baseActor  = ActorFactory.getInstance().createActor(String.format("%s_base", name), baseActorConfig);
		baseActor.getNode().setAnchorPoint(CGPoint.ccp(0.0f, 0.0f));
		baseActor.getNode().setPosition(CGPoint.ccp(0.0f, 0.0f));
		baseActor.getNode().setContentSize(size);
		
		addChild(baseActor);
        
        // The node's transform was already copied into baseActor's config, so resetting the node
        // to origin, zero rotation and unit scale leaves that transform on the base actor alone.
        node.setPosition(CGPoint.ccp(0.0f, 0.0f));
		node.setRotation(0.0f);
		node.setAnchorPoint(CGPoint.ccp(0.0f, 0.0f));
		node.setScale(1.0f);
		
		// En caso de que exista una imagen especificada se carga dicha imagen
        buttonConfigs = new HashMap<String, Object>();
        
        // Only buttons whose static image is set get a config.
        if(NavigationScene.prevPageImage != null)
        	buttonConfigs.put("prevPageButton", buildButtonConfig("prevPageButton", NavigationScene.prevPageImage));
        if(NavigationScene.nextPageImage != null)
        	buttonConfigs.put("nextPageButton", buildButtonConfig("nextPageButton", NavigationScene.nextPageImage));
        if(NavigationScene.rewindImage != null)
        	buttonConfigs.put("rewindButton", buildButtonConfig("rewindButton", NavigationScene.rewindImage));
		
		// In autoplay mode prev and next are hidden whatever params say; rewind keeps its default
		// of hidden.
		if(FacadeTypes.ReadMode.TBMFacadeReadModeAutoplay == ResourceLocator.getInstance().getReadMode() && !this.ignoresAutoplay)
		{
			this.hidePrevButton = true;
            this.hideNextButton = true;
		}
        else
        {
            Object value = params.get("hidePrevSceneButton");
            if(value != null)
                this.hidePrevButton = (Boolean)value;
            
            value = params.get("hideNextSceneButton");
            if(value != null)
                this.hideNextButton = (Boolean)value;
            
            value = params.get("hideRewindButton");
            if(value != null)
                this.hideRewindButton = (Boolean)value;
        }
        
        if(params != null)
        {
        	Object comment = params.get("comment");
        	
        	// The comment text appears only in debug mode. It is added with z-order
        	// Integer.MAX_VALUE and, not being a MenuButton, goes into baseActor. For a 1024x768
        	// window its position is "512.0,384.0" with anchor 0,0, and its color defaults to
        	// "0,0,0".
        	if(ResourceLocator.debugMode && comment != null)
        	{
        		CGSize winSize = DirectorManager.getInstance().getWinSize();
        		
        		HashMap<String, Object> config = new HashMap<String, Object>();
    			config.put("actorType", "TBMText");
    	        config.put("fontName", "Arial.ttf");
    	        config.put("fontSize", "25");
    	        config.put("paragraphs", new String[]{(String) comment});
    	        config.put("automaticPosition", false);
    	        config.put("anchorPoint", "0,0");
    	        config.put("fieldSize", winSize.getWidth() + "," + winSize.getHeight());
    	        config.put("position", winSize.getWidth()/2.0f + "," + winSize.getHeight()/2.0f);
    	        
    	        Object colorValue = params.get("commentColor");
    	        if(colorValue != null)
    	        	config.put("color", (String)colorValue);
    	        else
    	        	config.put("color", "0,0,0");
    			
    			addChild(ActorFactory.getInstance().createActor("comment", config), Integer.MAX_VALUE);
        	}
        }
	}
	
	@Override
	public void onEnter()
	{
		// The parent entry runs first. Each button not hidden is then shown by passing false,
		// which differs from the initial true flag, so toggleButton builds and adds it.
		super.onEnter();
		
		if(!this.hidePrevButton)
            this.setPrevButtonVisible(this.hidePrevButton);
        
        if(!this.hideNextButton)
        	this.setNextButtonVisible(this.hideNextButton);
        
        if(!this.hideRewindButton)
        	this.setRewindButtonVisible(this.hideRewindButton);
	}
	
	public HashMap<String, Object> buildNodeConfig(ActorNode node, CGSize size)
	{
		HashMap<String, Object> baseNodeConfig = new HashMap<String, Object>();
		baseNodeConfig.put("anchor", node.getAnchorPoint().x + "," + node.getAnchorPoint().y);
        // Offset by half the size, e.g. a node at 0,0 with size 1024x768 gives "512.0,384.0".
        baseNodeConfig.put("position", (node.getPosition().x + size.width/2.0f) + "," + (node.getPosition().y + size.height/2.0f));
        baseNodeConfig.put("rotation", String.valueOf(node.getRotation()));
        baseNodeConfig.put("scale", node.getScaleX() + "," + node.getScaleY());
        baseNodeConfig.put("automaticPosition", false);
		baseNodeConfig.put("touchable", false);
		
		return baseNodeConfig;
	}
	
	public HashMap<String, Object> buildButtonConfig(String buttonName, String buttonImage)
	{
	    String position = null;
	    String anchorPoint = null;
	    
	    CGSize size = DirectorManager.getInstance().getWinSize();
	    
	    // Prev sits at the bottom-left corner, next at bottom-right with anchor 1,0, and rewind at
	    // top-left with anchor 0,1. Any other name is logged and leaves position and anchor null.
	    if(buttonName.equals("prevPageButton"))
	    {
	        position = "0,0";
	        anchorPoint = "0,0";
	    }
	    else if(buttonName.equals("nextPageButton"))
	    {
	        position = size.width + "," + 0;
	        anchorPoint = "1,0";
	    }
	    else if(buttonName.equals("rewindButton"))
	    {
	        position = "0," + size.height;
	        anchorPoint = "0,1";
	    }
	    else
	    {
	        Log.e(NavigationScene.class.getSimpleName(), "Button unknow: " + buttonName);
	    }
	    
	    HashMap<String, Object> config = new HashMap<String, Object>();
	    config.put("actorType", "TBMMenuButon");
	    config.put("anchor", anchorPoint);
	    config.put("position", position);
	    config.put("image", buttonImage);
	    config.put("texturePixelFormat", "RGBA8888");
	    // The pressed-state image name is derived from the normal one by selectedImageName.
	    config.put("selectedImage", this.selectedImageName(buttonImage));
	    config.put("automaticPosition", false);
	    
	    return config;
	}
	
	/**
	 * With hide true the named child is removed and null is returned. With hide false the
	 * button is created from buttonConfigs, attached to this scene as its navigation listener, and
	 * returned. The returned value replaces the stored button field, so after a removal that field
	 * is null.
	 */
	public MenuButton toggleButton(boolean hide, String buttonName)
	{
		MenuButton button = null;
		
	    if(hide)
	        removeChildNamed(buttonName);
	    else
	    {
	        // Unchecked cast; buttonConfigs holds only the maps made by buildButtonConfig.
	        HashMap<String, Object> buttonConfig = (HashMap<String, Object>) buttonConfigs.get(buttonName);
	        
	        if(buttonConfig != null)
	        {
	            button = (MenuButton) ActorFactory.getInstance().createActor(buttonName, buttonConfig);
	            button.attachTo(this);
	            // As a MenuButton it stays on the scene rather than going into baseActor, at
	            // z-order GameDefaults.unlimited.
	            addChild(button, GameDefaults.unlimited);
	        }
	        else
	            Log.e(NavigationScene.class.getSimpleName(), "Button unknow: " + buttonName);
	    }
	    
	    return button;
	}
	
	public String selectedImageName(String original)
	{
	    String toReturn = null;
	    
	    if(original == null)
	    	return toReturn;
	    
	    // Splits on dots and keeps only the first two parts. "next.png" gives "next_on.png",
	    // "a.b.png" gives "a_on.b", and a name with no dot gives null.
	    String[] parts = original.split("\\.");
	    
	    if(parts.length > 1)
	    	toReturn = parts[0] + "_on." + parts[1];
	    
	    return toReturn;
	}
	
	/**
	 * Runnable posted by onNavigate that later calls onButtonTapped on the enclosing scene.
	 */
	public class DelayedButtonTap implements Runnable
	{
		MenuButton button;
		
		public DelayedButtonTap(MenuButton button)
		{
			this.button = button;
		}
		
		@Override
		public void run()
		{
			NavigationScene.this.onButtonTapped(button);
		}
	};
	
	@Override
	public void onNavigate(MenuButton button)
	{
		// All buttons are disabled before the delay so no second tap starts while the first is
		// pending.
		if(prevPageButton != null)
			prevPageButton.setActive(false);
		if(nextPageButton != null)
			nextPageButton.setActive(false);
		if(rewindButton != null)
			rewindButton.setActive(false);
		
		// Se retrasa la accion para dejar ver la animacion del boton
		DirectorManager.getInstance().getDirector().getOpenGLView().postDelayed(new DelayedButtonTap(button), 300L);
	}
	
	public void onButtonTapped(MenuButton button)
	{
		// Buttons are matched by identity. Rewind, or any button matching none of the three,
		// counts as success, so the buttons stay disabled.
		boolean success = false;
		
		if(button == prevPageButton)
			success = MenuButton.handlePrevTap(this);
		else if (button == nextPageButton)
			success = MenuButton.handleNextTap(this);
		else
		{
			if (button == rewindButton)
				MenuButton.handleRewindTap(this);
			success = true;
		}
		
		if(!success)
		{
			// After a failed prev or next navigation, every existing button is reset and
			// re-enabled.
			if(prevPageButton != null)
			{
				prevPageButton.reset();
				prevPageButton.setActive(true);
			}
			if(nextPageButton != null)
			{
				nextPageButton.reset();
				nextPageButton.setActive(true);
			}
			if(rewindButton != null)
			{
				rewindButton.reset();
				rewindButton.setActive(true);
			}
		}
	}
	
	@Override
	public Actor addChild(Actor child, Integer zOrder)
	{
		Actor actorToReturn = null;
		
		// Menu buttons and the base actor go on the scene itself, and every other child goes into
		// baseActor. Without the baseActor check, the base actor would be added to itself.
		if(child instanceof MenuButton || child == baseActor)
			actorToReturn = super.addChild(child, zOrder);
		else
			actorToReturn = baseActor.addChild(child, zOrder);
		
		return actorToReturn;
	}
	
	@Override
	public void removeFromParentCleaningFromCache(boolean clearActionMap)
	{
		// With assertions disabled this does nothing, so a scene is never removed this way.
		assert false : "A scene doesn't have a parent";
	}
	
	@Override
	public void addActions(GIActionWrapper[] actions, String actionName)
	{
		// Actions are stored on baseActor, where runActionNamed also looks them up.
		baseActor.addActions(actions, actionName);
	}
	
	@Override
	public void runActionNamed(String actionName)
	{
		baseActor.runActionNamed(actionName);
	}
	
	/**
     * <p>
     * Asigna una bandera que indica si la escena debe ignorar o no el modo autoplay
     * </p>
     * @param ignoreAutoplay <b>true</b> si la escena debe ignorar el modo autoplay
     * de lo contrario <b>false</b>
     */
    @Override
    public void setIgnoresAutoplay(boolean ignoreAutoplay)
    {
    	// In autoplay mode, when the scene does not ignore autoplay, each setter is called with
    	// true, which is passed as toggleButton's hide argument, so buttons created earlier are
    	// removed.
    	super.setIgnoresAutoplay(ignoreAutoplay);
        
        if(FacadeTypes.ReadMode.TBMFacadeReadModeAutoplay == ResourceLocator.getInstance().getReadMode() && !this.ignoresAutoplay)
        {
            this.setPrevButtonVisible(true);
            this.setNextButtonVisible(true);
            this.setRewindButtonVisible(true);
        }
    }
    
    public void setPrevButtonVisible(Boolean visible)
    {
        // Acts only when the value changes, so repeated calls do nothing; the new value becomes
        // toggleButton's hide argument.
        if(visible != this.prevPageVisible)
        {
            this.prevPageVisible = visible;
            prevPageButton = toggleButton(prevPageVisible, "prevPageButton");
        }
    }
    
    public void setNextButtonVisible(Boolean visible)
    {
        // Same change check as the prev setter, applied to the next button.
        if(visible != this.nextPageVisible)
        {
            this.nextPageVisible = visible;
            nextPageButton =  toggleButton(nextPageVisible, "nextPageButton");
        }
    }
    
    public void setRewindButtonVisible(Boolean visible)
    {
        // Same change check, applied to the rewind button.
        if(visible != this.rewindVisible)
        {
            this.rewindVisible = visible;
            rewindButton =  toggleButton(rewindVisible, "rewindButton");
        }
    }
    
    // Static methods
    
    public static void setPrevPageImage(String imageName)
    {
    	// Takes effect only for scenes constructed afterwards, since the constructor reads these
    	// fields.
    	prevPageImage = imageName;
    }
    
    public static void setNextPageImage(String imageName)
    {
    	nextPageImage = imageName;
    }
    
    public static void setRewindImage(String imageName)
    {
    	rewindImage = imageName;
    }
    
    public static void resetButtonImages()
    {
    	// Clears all three images, so scenes built afterwards have no button configs.
    	prevPageImage = nextPageImage = rewindImage = null;
    }
    
    // Getters & Setters
    
	public void setListener(ActorListener listener) 
	{
		this.listener = listener;
	}

	public ActorListener getListener()
	{
		return listener;
	}
}
