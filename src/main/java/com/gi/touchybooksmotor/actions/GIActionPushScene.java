/*
 * Turns a push-scene action from book data into a cocos2d call-function action. The action calls
 * pushScene on a GIActionCallback that holds the scene name and, if given, the transition and its
 * duration.
 */
package com.gi.touchybooksmotor.actions;

import com.gi.touchybooksmotor.actors.Actor;

import java.util.HashMap;

import org.cocos2d.actions.instant.CCCallFunc;

/**
 * Schedules a pushScene callback; parameter 0 is the scene name, parameter 1 the transition name,
 * parameter 2 its duration.
 */
public class GIActionPushScene extends GIActionWrapper {

	public GIActionPushScene(final String type, final Actor owner) {
		super(type, owner);
	}

	public GIActionPushScene(final String type, final HashMap<String, Object> parameters, final Actor owner) {
		super(type, parameters, owner);
	}

	@Override
	public void configureActionNode() {
		final HashMap<String, Object> param = new HashMap<String, Object>();
		// Parameter 0 must exist and be a String, or this cast throws.
		param.put(GIActionCallback.CALLBACK_DATA_SCENE_NAME, (String) actionParameters.get(0));
		if (actionParameters.size() > 1) {
			param.put(GIActionCallback.CALLBACK_DATA_SCENE_TRANSITION, (String) actionParameters.get(1));
		}
		if (actionParameters.size() > 2) {
			// The duration is parsed from its text, so "0.5" and 0.5 both give 0.5f.
			param.put(GIActionCallback.CALLBACK_DATA_SCENE_TRANSITION_DURATION, Float.valueOf(actionParameters.get(2).toString()));
		}
		cc2dAction = CCCallFunc.action(new GIActionCallback(param), "pushScene");
	}
}
