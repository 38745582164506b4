/*
 * Creates a GISprite in one of three ways, depending on which of "spriteSheet" and "image" are
 * non-blank: a frame from a sheet, a loaded image file, or an empty sprite.
 */
package com.gi.touchybooksmotor.nodes;

import android.util.Log;

import com.gi.touchybooksmotor.factory.NodeFactory;
import com.gi.touchybooksmotor.effect.StringUtils;
import com.gi.touchybooksmotor.managers.display.DirectorManager;
import com.gi.touchybooksmotor.nodes.cc2d.GISprite;
import com.gi.touchybooksmotor.utils.TextureLoader;

import java.util.HashMap;

import org.cocos2d.nodes.CCNode;

/**
 * A SpriteNode factory
 * 
 *
 */
public class SpriteNodeFactory extends ActorNode{

	public SpriteNodeFactory(){
		super();
	}
	
	/**
	 * Constructor for the inflater
	 * @param params
	 */
	public SpriteNodeFactory(HashMap<String, Object> params){
		super(params);
	}
	
	/**
	 * Inflater
	 * @param params
	 * @return
	 */
	@Override
	public CCNode createNode(HashMap<String, Object> params){
		//If the sprite has to use a spriteframe
		GISprite newSprite = null;
		String sheetName = (String) params.get("spriteSheet");
		String imageName = (String) params.get("image");
		
		// Both keys must be non-blank; for example spriteSheet "" with image "a.png" falls through
		// to the image-only branch.
		if (StringUtils.isNotBlank(sheetName) && StringUtils.isNotBlank(imageName)) {
			try {
				newSprite = new GISprite(imageName, true);
				// Records the sheet name in the inherited textureName field.
				textureName = sheetName;
			} catch (NullPointerException npe) {
				// The constructor declares NullPointerException; it is logged here and the method
				// returns null.
				Log.e(NodeFactory.class.getSimpleName(), "Texture "+imageName+" (include in spritesheet) not found in this scene");
			}
		}else if (StringUtils.isNotBlank(imageName)){
			
			String textureFormat = (String) params.get("texturePixelFormat");
			if (textureFormat != null) {
				// The pixel format is applied before loading so the texture is created in that
				// format.
				DirectorManager.getInstance().applyTextureFormat(textureFormat, imageName);
			}		
			
			newSprite = TextureLoader.loadSprite(imageName);
			
		}else{
			newSprite = new GISprite();
		}

		
		return newSprite;
	}


}
