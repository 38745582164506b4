package com.gi.touchybooksmotor.actions;

import com.gi.touchybooksmotor.actors.Actor;

import java.util.HashMap;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.actions.interval.CCSpawn;

/**
 * Runs actions at the same time (type "CCSpawn"); an event's actions run as one spawn.
 */
public class GIActionSpawn extends GIActionSequence {

	public GIActionSpawn(final String name, final Actor owner) {
		super(name, owner);
	}

	public GIActionSpawn(final String name, final HashMap<String, Object> data, final Actor owner) {
		super(name, data, owner);
	}

	@Override
	protected CCAction combine(CCFiniteTimeAction first, CCFiniteTimeAction[] rest) {
		// Same parts as the sequence, but all start at once; the spawn lasts as long as its
		// longest part.
		return CCSpawn.actions(first, rest);
	}
}
