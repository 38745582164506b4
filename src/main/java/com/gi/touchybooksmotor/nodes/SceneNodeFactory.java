/*
 * Creates the full-window colour layer that acts as a scene, tinted from an optional "bgColor"
 * string, with touch input switched on.
 */
package com.gi.touchybooksmotor.nodes;

import com.gi.touchybooksmotor.managers.display.DirectorManager;
import com.gi.touchybooksmotor.nodes.cc2d.GISceneNode;
import com.gi.touchybooksmotor.utils.ValueParser;

import java.util.HashMap;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor4B;

/**
 * A SceneNode factory
 * 
 *
 */
public class SceneNodeFactory extends ActorNode{

	/**
	 * Constructor for the inflater
	 * @param params
	 */
	public SceneNodeFactory(HashMap<String, Object> params){
		super(params);
	}

	/**
	 * Inflater
	 * @param params
	 * @return
	 */
	@Override
	public CCNode createNode(HashMap<String, Object> params){

		CGSize winSize = DirectorManager.getInstance().getWinSize();
		
		String bgColor = (String) params.get("bgColor");
		// Fallback colour when no "bgColor" is given; its alpha component is zero.
		ccColor4B layerColor = ccColor4B.ccc4(255, 0, 0, 0);
		if(bgColor != null)
			layerColor = ValueParser.parseColor(bgColor);
		
		GISceneNode node = new GISceneNode(layerColor, winSize.width, winSize.height);
		// Turns on the cocos2d touch callbacks that GISceneNode uses to feed the InputTracker.
		node.setIsTouchEnabled(true);
		return node;
	}
	
	

}
