// Stand-in for the cocos2d Android port's org.cocos2d.actions.interval.CCScaleBy (built by name through ActionFactory).
package org.cocos2d.actions.interval;

/** Multiplies the node's scale by the given factors. */
public class CCScaleBy extends CCScaleTo {
    CCScaleBy(float d, float sx, float sy) {
        super(d, sx, sy, true);
    }

    public static CCScaleBy action(float duration, float sx, float sy) {
        return new CCScaleBy(duration, sx, sy);
    }
}
