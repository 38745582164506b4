/*
 * Builds an instant action that, when run, calls stopAllSounds on a GIActionCallback holding a
 * one-element list with the optional first parameter.
 */
package com.gi.touchybooksmotor.actions;

import com.gi.touchybooksmotor.actors.Actor;

import java.util.ArrayList;
import java.util.HashMap;

import org.cocos2d.actions.instant.CCCallFunc;

public class GIActionStopAllSounds extends GIActionWrapper {
	
	public GIActionStopAllSounds(String name, Actor owner)
	{
		super(name, owner);
	}
	
	public GIActionStopAllSounds(String name, HashMap<String, Object> data, Actor owner)
	{
		super(name, data, owner);
	}

	@SuppressWarnings({ "unchecked"})
	@Override
	public void configureActionNode()
	{
		String soundName = null;
		if (this.actionParameters != null && !this.actionParameters.isEmpty())
		{
			soundName = (String)this.actionParameters.get(0);
		}
		// The list always holds one entry, which is null when no parameters were given, so the
		// list passed on has the same size either way.
		ArrayList<String> params = new ArrayList<String>();
		params.add(soundName);
		this.cc2dAction = CCCallFunc.action(new GIActionCallback (params), "stopAllSounds");

	}

}
