/*
 * Builds a GIRenderTexture from a parameter map. When the optional "initialImage" resolves, the
 * texture starts with that image drawn into it; otherwise it is blank and sized like the required
 * "image" file. Both names are qualified as PNG and resolved through the shared ResourceLocator
 * before use.
 */
package com.gi.touchybooksmotor.nodes;

import com.gi.touchybooksmotor.facade.FacadeTypes.ResourceType;
import com.gi.touchybooksmotor.nodes.cc2d.GIRenderTexture;
import com.gi.touchybooksmotor.settings.ResourceLocator;
import com.gi.touchybooksmotor.utils.TextureLoader;

import java.util.HashMap;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGSize;

public class RenderTextureNodeFactory extends ActorNode{

	/**
	 * Constructor for the inflater
	 * @param params
	 */
	public RenderTextureNodeFactory(HashMap<String, Object> params){
		super(params);
		
	}
	
	/**
	 * Inflater
	 * @param params
	 * @return
	 */
	@Override
	public CCNode createNode(HashMap<String, Object> params){

		ResourceLocator locator = ResourceLocator.getInstance();
		
		String imageName = (String) params.get("image");
		assert imageName != null : "RenderTexture node must have a texture file";

		String resolvedFile = null;
		String initialImage = (String) params.get("initialImage");
		 
		// Only a resolved initial image takes the first branch, and then "image" is used only by
		// the assertion above.
		if (initialImage != null) {
			String resourcePath = locator.qualifyName(initialImage, "png");
			resolvedFile = locator.resolveResourcePath(resourcePath, ResourceType.TBMFacadeResourceTypeImage);
		}
		
		
		GIRenderTexture newRenderTexture = null;
		if (resolvedFile != null) {
			newRenderTexture = new GIRenderTexture(resolvedFile);
		} else{
			resolvedFile = locator.resolveResourcePath(locator.qualifyName(imageName, "png"), ResourceType.TBMFacadeResourceTypeImage);
			CGSize size = TextureLoader.getImageSize(resolvedFile);
			// When the image size cannot be read, no texture is built and the method returns null.
			if( size != null )
				newRenderTexture = new GIRenderTexture(size);
		}
		
		return newRenderTexture;
	}
	
	
	
	

}
