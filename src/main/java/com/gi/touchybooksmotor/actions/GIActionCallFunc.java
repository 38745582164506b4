package com.gi.touchybooksmotor.actions;

import com.gi.touchybooksmotor.actors.Actor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.cocos2d.actions.instant.CCCallFunc;

/**
 * Calls back GIActionCallback: "CCCallFunc" runs performCallback, any other type "CCName" runs the
 * callback "name" (CCAnimateActor -> animateActor, CCRemoveActor -> removeActor, ...). The
 * "parameters" become the callback data: a map for the scene callbacks ([sceneName,] transition,
 * duration), the first parameter for the sound and read-mode callbacks, else the list itself
 * (with none given: [owner name, true]).
 */
public class GIActionCallFunc extends GIActionWrapper {
	private static final List<String> SCENE_CALLBACKS = Arrays.asList("changeScene", "nextScene", "prevScene", "pushScene", "popScene", "popAllScenes");
	private static final List<String> VALUE_CALLBACKS = Arrays.asList("playSound", "stopSound", "readModeChange");

	public GIActionCallFunc(final String name, final Actor owner) {
		super(name, owner);
	}

	public GIActionCallFunc(final String name, final HashMap<String, Object> data, final Actor owner) {
		super(name, data, owner);
	}

	static String selectorFor(String type) {
		// Drops the "CC" prefix and lowercases the next letter; a type shorter than three
		// characters throws, which isCallbackType treats as false.
		if (type.equals("CCCallFunc"))
			return "performCallback";
		return Character.toLowerCase(type.charAt(2)) + type.substring(3);
	}

	public static boolean isCallbackType(String type) {
		try {
			// Only public no-argument methods of IGIActionCallback count, so a type names a
			// callback just when such a method exists.
			IGIActionCallback.class.getMethod(selectorFor(type));
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public void configureActionNode() {
		String selector = selectorFor(actionType);
		cc2dAction = CCCallFunc.action(new GIActionCallback(callbackData(selector)), selector);
	}

	private Object callbackData(String selector) {
		ArrayList<Object> params = actionParameters != null ? actionParameters : new ArrayList<Object>();
		if (SCENE_CALLBACKS.contains(selector)) {
			// A map given as the first parameter is passed through as is.
			if (!params.isEmpty() && params.get(0) instanceof HashMap)
				return params.get(0);
			HashMap<String, Object> data = new HashMap<String, Object>();
			int i = 0;
			// Only changeScene and pushScene take a scene name first; ["page2", "fade", "0.5"]
			// gives name page2, transition fade, duration 0.5.
			if (selector.equals("changeScene") || selector.equals("pushScene"))
				data.put(GIActionCallback.CALLBACK_DATA_SCENE_NAME, params.size() > i ? params.get(i++) : null);
			if (params.size() > i)
				data.put(GIActionCallback.CALLBACK_DATA_SCENE_TRANSITION, params.get(i++));
			// The duration goes through toString, so a number and a numeric string both work;
			// anything else throws NumberFormatException.
			if (params.size() > i)
				data.put(GIActionCallback.CALLBACK_DATA_SCENE_TRANSITION_DURATION, Float.valueOf(params.get(i).toString()));
			return data;
		}
		if (params.isEmpty() && owner != null)
			params = new ArrayList<Object>(Arrays.asList(owner.getName(), Boolean.TRUE));
		// Value callbacks get just the first parameter.
		return VALUE_CALLBACKS.contains(selector) ? params.get(0) : params;
	}
}
