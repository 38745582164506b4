package com.gi.touchybooksmotor.managers.display;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCNode;

/**
 * Tells whether an action is still running on a node.
 */
public class ActionTracker {

	public static boolean isActionRunning(CCAction action, CCNode target) {
		// False for a null action or target, an action bound to another node, or a finished
		// action.
		return action != null && target != null && action.getTarget() == target && !action.isDone();
	}
}
