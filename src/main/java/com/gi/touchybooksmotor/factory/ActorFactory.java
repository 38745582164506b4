package com.gi.touchybooksmotor.factory;

import android.util.Log;

import com.gi.touchybooksmotor.actors.Actor;

import java.util.HashMap;

/**
 * Builds actors from book data. "actorType" picks the class: the plain types ("TBMActor",
 * "TBMSpriteSheet", or none) give an Actor, "TBMText" a Label, "TBMMenuButon" a MenuButton; any
 * other type names an Actor class (in full, or by its simple name in the actors package) with a
 * (String, HashMap) constructor.
 */
public class ActorFactory {
	private static final String ACTORS_PACKAGE = "com.gi.touchybooksmotor.actors.";
	private static ActorFactory instance = null;

	public static ActorFactory getInstance() {
		if (instance == null) {
			instance = new ActorFactory();
		}
		return instance;
	}

	public static void resetInstance() {
		instance = null;
	}

	public Actor createActor(String name, HashMap<String, Object> data) {
		String type = (String) data.get("actorType");
		// A missing or plain type gives a plain Actor.
		if (type == null || type.equals("TBMActor") || type.equals("TBMSpriteSheet")) {
			return new Actor(name, data);
		}
		// Matches the spelling the data uses.
		if (type.equals("TBMMenuButon")) {
			type = "MenuButton";
		}
		if (type.equals("TBMText")) {
			type = "Label";
		}
		// The type is tried as a full class name first, then in the actors package: "ScrollView"
		// finds com.gi.touchybooksmotor.actors.ScrollView.
		for (String className : new String[] { type, ACTORS_PACKAGE + type }) {
			try {
				Class<?> actorClass = Class.forName(className);
				return (Actor) actorClass.getConstructor(String.class, HashMap.class).newInstance(name, data);
			} catch (ClassNotFoundException e) {
				// try the next name
			} catch (Exception e) {
				Log.e(ActorFactory.class.getSimpleName(), "Can't create actor " + name + " of type " + type, e);
				// A class that exists but can't be built is logged and not retried.
				break;
			}
		}
		// Unknown or unbuildable types still give a plain Actor.
		return new Actor(name, data);
	}
}
