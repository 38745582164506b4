/*
 * A lazily built shared instance maps the "type" of each action entry to an engine action that
 * wraps the owner actor. The prefix tests run in a fixed order and the first match wins. Only
 * after those does it look up a GIAction class by reflection. If no such class exists, it falls
 * back to a callback action. Every failure returns null, so callers must check the result.
 */
package com.gi.touchybooksmotor.factory;

import android.util.Log;

import com.gi.touchybooksmotor.actions.GIActionBezier;
import com.gi.touchybooksmotor.actions.GIActionCallFunc;
import com.gi.touchybooksmotor.actions.GIActionDelay;
import com.gi.touchybooksmotor.actions.GIActionEase;
import com.gi.touchybooksmotor.actions.GIActionFade;
import com.gi.touchybooksmotor.actions.GIActionMove;
import com.gi.touchybooksmotor.actions.GIActionRotate;
import com.gi.touchybooksmotor.actions.GIActionScale;
import com.gi.touchybooksmotor.actions.GIActionWrapper;
import com.gi.touchybooksmotor.actors.Actor;

import java.util.HashMap;

/**
 * Builds the engine action for an action of the book data, chosen by its "type": the families
 * CCMove*, CCScale*, CCRotate*, CCFade*, CCBezier*, CCEase*; CCDelayTime; the type "CCX" of a wrapper class
 * GIActionX (CCRepeatForever, CCSequence, CCSpawn, CCAnimate, CCGoToPrevScene,
 * CCStopAllSounds, ...); otherwise a callback (CCCallFunc, CCAnimateActor, CCRemoveActor, ...).
 */
public class ActionFactory {
	/**
	 * The type without its "CC" is appended to this, so "CCSequence" is loaded as
	 * com.gi.touchybooksmotor.actions.GIActionSequence.
	 */
	private static final String ACTIONS_PACKAGE = "com.gi.touchybooksmotor.actions.GIAction";
	private static ActionFactory instance = null;

	public static ActionFactory getInstance() {
		if (instance == null) {
			instance = new ActionFactory();
		}
		return instance;
	}

	/**
	 * After this, the next getInstance call builds a fresh instance.
	 */
	public static void resetInstance() {
		instance = null;
	}

	public GIActionWrapper createAction(String name, HashMap<String, Object> data, Actor owner) {
		String type = (String) data.get("type");
		// A null type, or one without the CC prefix, is logged and gives null.
		if (type == null || !type.startsWith("CC")) {
			Log.e(ActionFactory.class.getSimpleName(), "Unknown action type " + type);
			return null;
		}
		if (type.startsWith("CCMove"))
			return new GIActionMove(name, data, owner);
		if (type.startsWith("CCScale"))
			return new GIActionScale(name, data, owner);
		if (type.startsWith("CCRotate"))
			return new GIActionRotate(name, data, owner);
		if (type.startsWith("CCFade"))
			return new GIActionFade(name, data, owner);
		if (type.startsWith("CCBezier"))
			return new GIActionBezier(name, data, owner);
		if (type.equals("CCDelayTime"))
			return new GIActionDelay(name, data, owner);
		if (type.startsWith("CCEase"))
			return new GIActionEase(name, data, owner);
		try {
			Class<?> wrapperClass = Class.forName(ACTIONS_PACKAGE + type.substring(2));
			// The class found must have a (String, HashMap, Actor) constructor and be a
			// GIActionWrapper.
			return (GIActionWrapper) wrapperClass.getConstructor(String.class, HashMap.class, Actor.class).newInstance(name, data, owner);
		} catch (ClassNotFoundException e) {
			// When no class matches, a type GIActionCallFunc does not recognise gives null without
			// any log.
			return GIActionCallFunc.isCallbackType(type) ? new GIActionCallFunc(name, data, owner) : null;
		} catch (Exception e) {
			// This catches every other failure, including a missing constructor, a constructor
			// that throws, or a class that is not a GIActionWrapper.
			Log.e(ActionFactory.class.getSimpleName(), "Can't create action " + type, e);
			return null;
		}
	}
}
