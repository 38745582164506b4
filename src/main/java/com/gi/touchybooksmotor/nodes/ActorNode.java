package com.gi.touchybooksmotor.nodes;

import java.util.HashMap;

import org.cocos2d.nodes.CCNode;

/**
 * The node of an actor: NodeWrapper's behaviour around the cocos2d node that createNode builds
 * from the actor's data.
 */
public class ActorNode extends NodeWrapper {

	public ActorNode() {
		super();
	}

	// builds the cocos2d node from the data (a factory may set it itself and return null), then
	// applies the common node properties
	public ActorNode(HashMap<String, Object> params) {
		super();
		CCNode created = createNode(params);
		if (created != null) {
			setNode(created);
		}
		// Runs after setNode, so the common properties land on the node createNode built.
		applyProperties(params);
	}
}
