package com.gi.cocos2dgenera.utils;

import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;

/**
 * Geometry helpers for hit tests.
 */
public class GeometryUtils {

	/**
	 * Tells whether the point lies inside the rect (edges included); a null rect or point contains
	 * nothing.
	 */
	public static boolean containsPoint(CGRect rect, CGPoint point) {
		if (rect == null || point == null) {
			return false;
		}
		// Negative sizes are allowed: origin.x 10 with width -4 spans x from 6 to 10.
		float minX = Math.min(rect.origin.x, rect.origin.x + rect.size.width);
		float minY = Math.min(rect.origin.y, rect.origin.y + rect.size.height);
		return point.x >= minX && point.x <= minX + Math.abs(rect.size.width)
				&& point.y >= minY && point.y <= minY + Math.abs(rect.size.height);
	}
}
