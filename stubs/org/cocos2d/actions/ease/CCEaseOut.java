// Stand-in for the cocos2d Android port's org.cocos2d.actions.ease.CCEaseOut (built by name through ActionFactory).
package org.cocos2d.actions.ease;

import org.cocos2d.actions.interval.CCIntervalAction;

/** Runs the inner action with its time eased out (slow end). */
public class CCEaseOut extends CCEaseIn {
    CCEaseOut(CCIntervalAction other) {
        super(other);
    }

    public static CCEaseOut action(CCIntervalAction action) {
        return new CCEaseOut(action);
    }

    @Override
    float ease(float t) {
        // cocos2d's CCEaseOut uses t to the power 1/rate instead.
        return 1 - (1 - t) * (1 - t);
    }
}
