/*
 * Builds a GISpriteSheet from the PNG named by "name", with a capacity taken from "capacity" or
 * from GameDefaults.frameRate. The sheet is handed to the inherited setNode rather than returned.
 * How it loads depends on whether the facade's data source is the assets folder.
 */
package com.gi.touchybooksmotor.nodes;

import com.gi.touchybooksmotor.facade.FacadeTypes.DataSource;
import com.gi.touchybooksmotor.facade.FacadeTypes.ResourceType;
import com.gi.touchybooksmotor.facade.TBMFacade;
import com.gi.touchybooksmotor.managers.display.DirectorManager;
import com.gi.touchybooksmotor.nodes.cc2d.GISpriteSheet;
import com.gi.touchybooksmotor.settings.GameDefaults;
import com.gi.touchybooksmotor.settings.ResourceLocator;
import com.gi.touchybooksmotor.utils.TextureLoader;
import com.gi.touchybooksmotor.utils.ValueParser;

import java.io.IOException;
import java.util.HashMap;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.opengl.CCTexture2D;

/**
 * A SpriteSheetNode factory
 * 
 *
 */
public class SpriteSheetNodeFactory  extends ActorNode{

	/**
	 * Constructor for the inflater
	 * @param params
	 */
	public SpriteSheetNodeFactory(HashMap<String, Object> params){
		super(params);
	}

	/**
	 * Inflater
	 * @param params
	 * @return
	 */
	@Override
	public CCNode createNode(HashMap<String, Object> params){
		GISpriteSheet sheet = null;

		ResourceLocator locator = ResourceLocator.getInstance();
		
		String name = (String) params.get("name");
		Integer defaultCapacity = GameDefaults.frameRate;
		String capacityParam = (String) params.get("capacity");
		
		// A "capacity" of "40" replaces the default; without it the frame rate value is used as
		// the capacity.
		if(capacityParam != null)
			defaultCapacity = ValueParser.parseInt(capacityParam);
		
		String resourcePath = locator.qualifyName(name, "png");
		resourcePath = locator.resolveResourcePath(resourcePath, ResourceType.TBMFacadeResourceTypeImage);
		
		
		String textureFormat = (String) params.get("texturePixelFormat");
		// Applied before the texture is loaded so the format takes effect on it.
		if (textureFormat != null) {
			DirectorManager.getInstance().applyTextureFormat(textureFormat, resourcePath);
		}		
		
		TBMFacade facadeInstance = TBMFacade.getInstance();
		// From assets the sheet loads by path; any other source first loads the texture through
		// TextureLoader.
		if(facadeInstance.getDataSource() == DataSource.In_assets){
			sheet = new GISpriteSheet(resourcePath, defaultCapacity);
			setNode(sheet);
		}else{
			CCTexture2D tex2d = TextureLoader.loadTexture(resourcePath);
			try {
				sheet = new GISpriteSheet(tex2d, resourcePath, defaultCapacity);
				setNode(sheet);
			} catch (IOException e) {
				// On IOException setNode is not called and no sheet is attached.
				e.printStackTrace();
			}
		}	
		
		// Always null; the sheet is reachable only through setNode.
		return null;
	}
	
}
