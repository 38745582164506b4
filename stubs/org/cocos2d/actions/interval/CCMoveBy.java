// Stand-in for the cocos2d Android port's org.cocos2d.actions.interval.CCMoveBy (built by name through ActionFactory).
package org.cocos2d.actions.interval;

import org.cocos2d.types.CGPoint;

/** Moves the node by an offset. */
public class CCMoveBy extends CCMoveTo {
    CCMoveBy(float d, CGPoint delta) {
        super(d, delta, true);
    }

    public static CCMoveBy action(float duration, CGPoint delta) {
        return new CCMoveBy(duration, delta);
    }
}
