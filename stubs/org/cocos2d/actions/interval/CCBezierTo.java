// Stand-in for the cocos2d Android port's org.cocos2d.actions.interval.CCBezierTo (built by name through ActionFactory).
package org.cocos2d.actions.interval;

import org.cocos2d.types.CCBezierConfig;

/** Moves the node along a cubic Bezier curve given in absolute positions. */
public class CCBezierTo extends CCBezierBy {
    CCBezierTo(float d, CCBezierConfig config) {
        super(d, config, false);
    }

    public static CCBezierTo action(float duration, CCBezierConfig config) {
        return new CCBezierTo(duration, config);
    }
}
