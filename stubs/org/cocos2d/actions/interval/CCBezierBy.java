// Stand-in for the cocos2d Android port's org.cocos2d.actions.interval.CCBezierBy (built by name through ActionFactory).
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.types.CCBezierConfig;
import org.cocos2d.types.CGPoint;

/** Moves the node along a cubic Bezier curve whose points are offsets from the start position. */
public class CCBezierBy extends CCIntervalAction {
    private final CCBezierConfig config;
    private final boolean relative;
    private CGPoint from, c1, c2, end;

    CCBezierBy(float d, CCBezierConfig config, boolean relative) {
        super(d);
        this.config = config;
        this.relative = relative;
    }

    public static CCBezierBy action(float duration, CCBezierConfig config) {
        return new CCBezierBy(duration, config, true);
    }

    @Override
    public void start(CCNode aTarget) {
        super.start(aTarget);
        from = aTarget.getPosition();
        CGPoint o = relative ? CGPoint.zero() : from;
        c1 = CGPoint.ccpSub(config.controlPoint_1, o);
        c2 = CGPoint.ccpSub(config.controlPoint_2, o);
        end = CGPoint.ccpSub(config.endPosition, o);
    }

    @Override
    public void update(float t) {
        float u = 1 - t, b1 = 3 * u * u * t, b2 = 3 * u * t * t, b3 = t * t * t;
        target.setPosition(CGPoint.make(from.x + b1 * c1.x + b2 * c2.x + b3 * end.x,
                from.y + b1 * c1.y + b2 * c2.y + b3 * end.y));
    }
}
