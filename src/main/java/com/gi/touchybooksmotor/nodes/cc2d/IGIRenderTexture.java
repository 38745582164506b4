package com.gi.touchybooksmotor.nodes.cc2d;

import com.gi.touchybooksmotor.nodes.ActorNode;

import org.cocos2d.types.ccColor3B;

/**
 * A render texture held by an ActorNode, which can show its interaction box.
 */
public interface IGIRenderTexture {
	ActorNode getContainer();
	void setContainer(ActorNode container);
	/**
	 * This is a boxed Boolean, so callers that unbox it must handle a null answer.
	 */
	Boolean isInteractionBoxVisible();
	ccColor3B interactionBoxColor();
}
