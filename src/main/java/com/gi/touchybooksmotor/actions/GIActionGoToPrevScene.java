/*
 * Builds a CCCallFunc that calls GIActionCallback.prevScene when it runs. Parameter 0, if present,
 * is the transition String, and parameter 1 is a Float duration. Entries that are absent are left
 * out of the map, so prevScene falls back to a null transition and -1.
 */
package com.gi.touchybooksmotor.actions;

import com.gi.touchybooksmotor.actors.Actor;

import java.util.HashMap;

import org.cocos2d.actions.instant.CCCallFunc;

@SuppressWarnings("unused")
public class GIActionGoToPrevScene extends GIActionWrapper {

	public GIActionGoToPrevScene(final String type, final Actor owner) {
		super(type, owner);
	}
	
	public GIActionGoToPrevScene(final String type, final HashMap<String, Object> parameters, final Actor owner) {
		super(type, parameters, owner);
	}
	
	@Override
	public void configureActionNode() {
		final HashMap<String, Object> param = new HashMap<String, Object>();
		if (actionParameters.size() > 0) {
			param.put(GIActionCallback.CALLBACK_DATA_SCENE_TRANSITION, (String) actionParameters.get(0));
		}
		if (actionParameters.size() > 1) {
			param.put(GIActionCallback.CALLBACK_DATA_SCENE_TRANSITION_DURATION, (Float) actionParameters.get(1));
		}
		final GIActionCallback callbackTarget = new GIActionCallback(param);
		// The method name must match the public no-argument method on GIActionCallback exactly.
		cc2dAction = CCCallFunc.action(callbackTarget, "prevScene");
	}

}
