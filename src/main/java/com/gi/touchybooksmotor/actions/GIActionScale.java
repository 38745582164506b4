/*
 * Turns loaded action data into a scale action: the first parameter, an "sx,sy" string, is split
 * and passed with the duration to ActionFactory under the action's type, which must start with
 * "CCScale".
 */
package com.gi.touchybooksmotor.actions;

import com.gi.touchybooksmotor.actors.Actor;
import com.gi.touchybooksmotor.effect.ActionFactory;

import java.util.HashMap;

import org.cocos2d.actions.base.CCAction;

public class GIActionScale extends GIActionWrapper
{
	public GIActionScale(String name, Actor owner)
	{
		super(name, owner);
	}
	
	public GIActionScale(String name, HashMap<String, Object> data, Actor owner)
	{
		super(name, data, owner);
	}
	
	@Override
	public void configureActionNode()
	{
		assert this.actionType.startsWith("CCScale") : "It must be a CCScaleBy or CCScaleTo type";
		String size = (String)this.actionParameters.get(0);
		// For "1.5,0.5" this gives sx 1.5 and sy 0.5; without a comma, reading dimensions[1]
		// throws.
		String[] dimensions = size.split(",");
		Object[] params = new Object[3];
		params[0] = this.actionDuration;
		params[1] = Float.parseFloat(dimensions[0]); //sx
		params[2] = Float.parseFloat(dimensions[1]); //sy
		this.cc2dAction = (CCAction)ActionFactory.createAction(this.actionType, params);
	}
}
