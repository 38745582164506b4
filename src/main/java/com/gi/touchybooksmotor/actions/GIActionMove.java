/*
 * Builds a CCMoveBy or CCMoveTo from parameter 0, an "x,y" string such as "100,50", which becomes
 * point (100,50). The point is scaled to the screen when automatic positioning is on, then passed
 * with the duration to ActionFactory.
 */
package com.gi.touchybooksmotor.actions;

import com.gi.touchybooksmotor.actors.Actor;
import com.gi.touchybooksmotor.effect.ActionFactory;
import com.gi.touchybooksmotor.managers.ScreenScaler;

import java.util.HashMap;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.types.CGPoint;

@SuppressWarnings("unused")
public class GIActionMove extends GIActionWrapper {

	public GIActionMove(final String type, final Actor owner) {
		super(type, owner);
	}
	
	public GIActionMove(final String type, final HashMap<String, Object> parameters, final Actor owner) {
		super(type, parameters, owner);
	}
	
	@Override
	public void configureActionNode() {
		assert actionType.startsWith("CCMove") : "It must be a CCMoveBy or CCMoveTo type";
		final ScreenScaler screenScaler = ScreenScaler.getInstance();
		String actionParamString = "0,0";
		try {
			// Any failure here, such as a missing or non-String parameter, keeps "0,0";
			// non-numeric parts still throw when parsed below.
			actionParamString = (String) actionParameters.get(0);
		} catch (Exception e) {}
		final String [] coordinates = actionParamString.split(",");
		CGPoint point = CGPoint.ccp(Float.parseFloat(coordinates[0]), Float.parseFloat(coordinates[1]));
		if (actionAutomaticPosition) point = screenScaler.scalePoint(point);
   		final Object[] actionData = {actionDuration, point};
   		cc2dAction = (CCAction) ActionFactory.createAction(actionType, actionData);
	}

}
