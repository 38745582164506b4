package com.gi.touchybooksmotor.nodes.cc2d;

import org.cocos2d.types.CGRect;
import org.cocos2d.types.ccColor3B;

/**
 * A sprite that can show its interaction box.
 */
public interface IGISprite {
	/**
	 * The box that is drawn when the sprite shows its interaction box.
	 */
	CGRect interactionBox();
	ccColor3B interactionBoxColor();
}
