// Stand-in for the cocos2d Android port's org.cocos2d.actions.ease.CCEaseInOut (built by name through ActionFactory).
package org.cocos2d.actions.ease;

import org.cocos2d.actions.interval.CCIntervalAction;

/** Runs the inner action with its time eased in and out (slow start and end). */
public class CCEaseInOut extends CCEaseIn {
    CCEaseInOut(CCIntervalAction other) {
        super(other);
    }

    public static CCEaseInOut action(CCIntervalAction action) {
        return new CCEaseInOut(action);
    }

    @Override
    float ease(float t) {
        // Rate fixed at 2, unlike cocos2d's rate argument.
        return t < 0.5f ? 2 * t * t : 1 - 2 * (1 - t) * (1 - t);
    }
}
