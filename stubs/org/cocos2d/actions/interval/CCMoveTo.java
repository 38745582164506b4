// Stand-in for the cocos2d Android port's org.cocos2d.actions.interval.CCMoveTo (built by name through ActionFactory).
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CGPoint;

/** Moves the node to a position. */
public class CCMoveTo extends CCIntervalAction {
    private final CGPoint end;
    final boolean relative;
    private CGPoint from, delta;

    CCMoveTo(float d, CGPoint p, boolean relative) {
        super(d);
        end = CGPoint.make(p.x, p.y);
        this.relative = relative;
    }

    public static CCMoveTo action(float duration, CGPoint position) {
        return new CCMoveTo(duration, position, false);
    }

    @Override
    public void start(CCNode aTarget) {
        super.start(aTarget);
        from = aTarget.getPosition();
        delta = relative ? end : CGPoint.ccpSub(end, from);
    }

    @Override
    public void update(float t) {
        target.setPosition(CGPoint.make(from.x + delta.x * t, from.y + delta.y * t));
    }
}
