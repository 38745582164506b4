/*
 * Builds a cocos2d Bezier move (type starting with "CCBezier") from action parameters that are
 * each "x,y" strings. Each point is scaled to the screen when automatic positioning is on. The
 * finished config is then handed, with the duration, to ActionFactory.
 */
package com.gi.touchybooksmotor.actions;

import com.gi.touchybooksmotor.actors.Actor;
import com.gi.touchybooksmotor.effect.ActionFactory;
import com.gi.touchybooksmotor.managers.ScreenScaler;

import java.util.HashMap;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.types.CCBezierConfig;
import org.cocos2d.types.CGPoint;

public class GIActionBezier extends GIActionWrapper {

	public GIActionBezier(final String type, final Actor owner) {
		super(type, owner);
	}

	public GIActionBezier(final String type, final HashMap<String, Object> parameters, final Actor owner) {
		super(type, parameters, owner);
	}
	@Override
	public void configureActionNode() {
		String [] coordinates;
		CGPoint point;
		assert actionType.startsWith("CCBezier") : "Action must be BezierTo or BezierBy";
		final CCBezierConfig bezierConfig = new CCBezierConfig();
		for (int i=0; i<actionParameters.size(); ++i) {
			coordinates = ((String) actionParameters.get(i)).split(",");
			point = CGPoint.make(Float.parseFloat(coordinates[0]), 
					Float.parseFloat(coordinates[1]));
			// Each point is scaled on its own before it is assigned, so all three points share the
			// same screen mapping.
			if (actionAutomaticPosition) point = ScreenScaler.getInstance().scalePoint(point);
			// The index mod 3 gives the role: 0 is the end position, 1 and 2 are control points. A
			// fourth parameter (index 3) would replace the end position.
			switch (i%3) {
			case 0:
				bezierConfig.endPosition = point; break;
			case 1:
				bezierConfig.controlPoint_1 = point;
			case 2:
				bezierConfig.controlPoint_2 = point; break;
			}
		}
  		final Object[] actionData = {actionDuration, bezierConfig};
   		cc2dAction = (CCAction) ActionFactory.createAction(actionType, actionData);
	}

}
