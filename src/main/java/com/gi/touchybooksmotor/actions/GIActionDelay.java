/*
 * Wraps a CCDelayTime action. The only data passed to ActionFactory is the wrapper's duration, so
 * any action parameters are ignored.
 */
package com.gi.touchybooksmotor.actions;

import com.gi.touchybooksmotor.actors.Actor;
import com.gi.touchybooksmotor.effect.ActionFactory;

import java.util.HashMap;

import org.cocos2d.actions.base.CCAction;

@SuppressWarnings("unused")
public class GIActionDelay extends GIActionWrapper {

	public GIActionDelay(final String type, final Actor owner) {
		super(type, owner);
	}
	
	public GIActionDelay(final String type, final HashMap<String, Object> parameters, final Actor owner) {
		super(type, parameters, owner);
	}
	
	@Override
	public void configureActionNode() {
		// Only checked with assertions enabled; the type string is passed on unchanged to select
		// the cocos2d action.
		assert actionType.startsWith("CCDelayTime") : "It must be a CCDelayTime type";
		final Object[] actionData = {actionDuration};
	   	cc2dAction = (CCAction) ActionFactory.createAction(actionType, actionData);
	}

}
