/*
 * Wraps an inner action in a cocos2d ease action. Parameter 0 is a nested action dictionary, which
 * the factory ActionFactory turns into a wrapper for the same owner. That wrapper's node, expected
 * to be an interval action, is then passed to the effect ActionFactory under this wrapper's CCEase
 * type.
 */
package com.gi.touchybooksmotor.actions;

import com.gi.touchybooksmotor.actors.Actor;
import com.gi.touchybooksmotor.effect.ActionFactory;

import java.util.HashMap;

import org.cocos2d.actions.interval.CCIntervalAction;

@SuppressWarnings("unused")
public class GIActionEase extends GIActionWrapper {

	public GIActionEase(final String type, final Actor owner) {
		super(type, owner);
	}
	
	public GIActionEase(final String type, final HashMap<String, Object> parameters, final Actor owner) {
		super(type, parameters, owner);
	}
	
	@Override
	public void configureActionNode() {
		// This is a different ActionFactory from the imported one; it builds a whole wrapper from
		// a dictionary, with a null type.
		final GIActionWrapper actionWrapper = com.gi.touchybooksmotor.factory.ActionFactory.getInstance().createAction(null, (HashMap<String, Object>) actionParameters.get(0), owner);
		assert actionWrapper.getActionNode() instanceof CCIntervalAction : "Action must be an interval action";
		assert actionType.startsWith("CCEase") : "Action must be EaseIn or EaseOut";
		final Object[] actionData = {(CCIntervalAction) actionWrapper.getActionNode()};
	   	cc2dAction = (CCIntervalAction) ActionFactory.createAction(actionType, actionData);
	}

}
