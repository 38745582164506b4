// Stand-in for the cocos2d Android port's org.cocos2d.actions.interval.CCDelayTime (built by name through ActionFactory).
package org.cocos2d.actions.interval;

/** Waits for its duration. */
public class CCDelayTime extends CCIntervalAction {
    CCDelayTime(float d) {
        super(d);
    }

    public static CCDelayTime action(float duration) {
        return new CCDelayTime(duration);
    }
}
