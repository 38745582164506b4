/*
 * Builds a CCRotateBy or CCRotateTo from parameter 0, an angle string such as "90". Any failure to
 * read or parse the angle falls back to 0. toString reports the raw parameter and the duration,
 * for example "angle 90, duration 1.5".
 */
package com.gi.touchybooksmotor.actions;

import com.gi.touchybooksmotor.actors.Actor;
import com.gi.touchybooksmotor.effect.ActionFactory;

import java.util.HashMap;

import org.cocos2d.actions.base.CCAction;

@SuppressWarnings("unused")
public class GIActionRotate extends GIActionWrapper {
	
	public GIActionRotate(final String type, final Actor owner) {
		super(type, owner);
	}
	
	public GIActionRotate(final String type, final HashMap<String, Object> parameters, final Actor owner) {
		super(type, parameters, owner);
	}
	
	@Override
	public void configureActionNode() {
		assert actionType.startsWith("CCRotate") : "It must be a CCRotateBy or CCRotateTo type";
		float angle = 0;
		try {
			angle = Float.parseFloat((String) actionParameters.get(0));
		} catch (Exception e) {}
		float duration = actionDuration;
		final Object[] actionData = {duration, angle};
   		cc2dAction = (CCAction) ActionFactory.createAction(actionType, actionData);
	}

	@Override
	public String toString() {
		return "angle " + actionParameters.get(0) + ", duration " + actionDuration;
	}
	
}
