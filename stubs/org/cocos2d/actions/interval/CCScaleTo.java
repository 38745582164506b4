// Stand-in for the cocos2d Android port's org.cocos2d.actions.interval.CCScaleTo (built by name through ActionFactory).
package org.cocos2d.actions.interval;

import org.cocos2d.nodes.CCNode;

/** Scales the node to the given factors. */
public class CCScaleTo extends CCIntervalAction {
    private final float sx, sy;
    private final boolean relative;
    private float fromX, fromY, dx, dy;

    CCScaleTo(float d, float sx, float sy, boolean relative) {
        super(d);
        this.sx = sx;
        this.sy = sy;
        this.relative = relative;
    }

    public static CCScaleTo action(float duration, float sx, float sy) {
        return new CCScaleTo(duration, sx, sy, false);
    }

    @Override
    public void start(CCNode aTarget) {
        super.start(aTarget);
        fromX = aTarget.getScaleX();
        fromY = aTarget.getScaleY();
        dx = (relative ? fromX * sx : sx) - fromX;
        dy = (relative ? fromY * sy : sy) - fromY;
    }

    @Override
    public void update(float t) {
        target.setScaleX(fromX + dx * t);
        target.setScaleY(fromY + dy * t);
    }
}
