// Stand-in for the cocos2d Android port's org.cocos2d.actions.interval.CCRotateBy (built by name through ActionFactory).
package org.cocos2d.actions.interval;

/** Rotates the node by an angle in degrees (clockwise). */
public class CCRotateBy extends CCRotateTo {
    CCRotateBy(float d, float angle) {
        super(d, angle, true);
    }

    public static CCRotateBy action(float duration, float angle) {
        return new CCRotateBy(duration, angle);
    }
}
