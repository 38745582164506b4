/*
 * Wraps a CCFadeIn or CCFadeOut action. Only the duration is passed to ActionFactory, so the
 * action type alone decides the fade direction.
 */
package com.gi.touchybooksmotor.actions;

import com.gi.touchybooksmotor.actors.Actor;
import com.gi.touchybooksmotor.effect.ActionFactory;

import java.util.HashMap;

import org.cocos2d.actions.base.CCAction;

@SuppressWarnings("unused")
public class GIActionFade extends GIActionWrapper {

	public GIActionFade(final String type, final Actor owner) {
		super(type, owner);
	}
	
	public GIActionFade(final String type, final HashMap<String, Object> parameters, final Actor owner) {
		super(type, parameters, owner);
	}
	
	@Override
	public void configureActionNode() {
		assert actionType.startsWith("CCFade") : "It must be a CCFadeIn or CCFadeOut type";
		final Object[] actionData = {actionDuration};
	   	cc2dAction = (CCAction) ActionFactory.createAction(actionType, actionData);
	}

}
