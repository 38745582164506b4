/*
 * An engine action that can be copied, renamed, given a new owner or type, and have its duration
 * and parameters set. configureActionNode then builds the wrapped cocos2d action, which
 * getActionNode returns.
 */
package com.gi.touchybooksmotor.actions;

import com.gi.touchybooksmotor.actors.Actor;

import java.util.ArrayList;

import org.cocos2d.actions.base.CCAction;

/**
 * An engine action built from book data around one cocos2d action.
 */
public interface IGIActionWrapper {
	Object copyWithZone();
	Object copyWithOwner(Actor newOwner);
	void setActionDuration(Float actionDuration);
	void setActionsParameters(ArrayList<Object> actionParameters);
	void setActionType(String newType);
	String getName();
	void setName(String name);
	CCAction getActionNode();
	void setActionNode(CCAction action);
	void setCc2dAction(CCAction cc2dAction);
	void setOwner(Actor owner);
	void configureActionNode();
}
