// Stand-in for the cocos2d Android port's org.cocos2d.actions.interval.CCRotateTo (built by name through ActionFactory).
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;

/** Rotates the node to an angle in degrees (clockwise), the short way round. */
public class CCRotateTo extends CCIntervalAction {
    private final float angle;
    private final boolean relative;
    private float from, delta;

    CCRotateTo(float d, float angle, boolean relative) {
        super(d);
        this.angle = angle;
        this.relative = relative;
    }

    public static CCRotateTo action(float duration, float angle) {
        return new CCRotateTo(duration, angle, false);
    }

    @Override
    public void start(CCNode aTarget) {
        super.start(aTarget);
        from = aTarget.getRotation();
        if (relative) {
            delta = angle;
            return;
        }
        from %= 360;
        delta = (angle % 360) - from;
        if (delta > 180)
            delta -= 360;
        if (delta < -180)
            delta += 360;
    }

    @Override
    public void update(float t) {
        target.setRotation(from + delta * t);
    }
}
