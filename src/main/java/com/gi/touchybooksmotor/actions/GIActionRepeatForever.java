/*
 * Builds a repeating action from parameter 0, a nested action dictionary that the factory
 * ActionFactory turns into a child wrapper for the same owner. The child node must be a
 * finite-time action. It is wrapped in CCRepeat with GameDefaults.unlimited as the count, so the
 * number of repeats comes from that constant.
 */
package com.gi.touchybooksmotor.actions;

import com.gi.touchybooksmotor.actors.Actor;
import com.gi.touchybooksmotor.factory.ActionFactory;
import com.gi.touchybooksmotor.settings.GameDefaults;

import java.util.HashMap;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.actions.interval.CCRepeat;

@SuppressWarnings({ "unused", "unchecked" })
public class GIActionRepeatForever extends GIActionWrapper {

	public GIActionRepeatForever(final String type, final Actor owner) {
		super(type, owner);
	}
	
	public GIActionRepeatForever(final String type, final HashMap<String, Object> parameters, final Actor owner) {
		super(type, parameters, owner);
	}
	
	@Override
	public void configureActionNode() {
		assert actionType.startsWith("CCRepeatForever") : "It must be a CCRepeatForever type";
		final HashMap<String, Object> childActionDict = (HashMap<String, Object>) actionParameters.get(0);
		final GIActionWrapper childActionWrapper = ActionFactory.getInstance().createAction(null, childActionDict, owner);
		int repeatCount = GameDefaults.unlimited;

		cc2dAction = CCRepeat.action((CCFiniteTimeAction) childActionWrapper.getActionNode(), repeatCount);
	}

}
