package com.gi.touchybooksmotor.nodes.cc2d;

import com.gi.touchybooksmotor.nodes.ActorNode;

/**
 * A cocos2d node that knows the ActorNode holding it.
 */
public interface IGIcc2dNode {
	ActorNode getContainer();
	void setContainer(ActorNode container);
	/**
	 * Implementations may ignore this call, as GISpriteSheet does.
	 */
	void setListenToInputsEnabled(Boolean listen);
}
