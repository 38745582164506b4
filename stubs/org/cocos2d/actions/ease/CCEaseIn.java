// Stand-in for the cocos2d Android port's org.cocos2d.actions.ease.CCEaseIn (built by name through ActionFactory).
package org.cocos2d.actions.ease;

import org.cocos2d.actions.interval.CCIntervalAction;
import org.cocos2d.nodes.CCNode;

/** Runs the inner action with its time eased (t squared: slow start). */
public class CCEaseIn extends CCIntervalAction {
    private final CCIntervalAction other;

    CCEaseIn(CCIntervalAction other) {
        super(other.getDuration());
        this.other = other;
    }

    public static CCEaseIn action(CCIntervalAction action) {
        return new CCEaseIn(action);
    }

    /**
     * Fixed square; cocos2d's CCEaseIn uses t to a given rate.
     */
    float ease(float t) {
        return t * t;
    }

    @Override
    public void start(CCNode aTarget) {
        super.start(aTarget);
        other.start(aTarget);
    }

    @Override
    public void update(float t) {
        other.update(ease(t));
    }

    @Override
    public void stop() {
        other.stop();
        super.stop();
    }
}
