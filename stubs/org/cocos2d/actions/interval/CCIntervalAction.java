// Stand-in for the cocos2d Android port's org.cocos2d.actions.interval.CCIntervalAction: runs over
// `duration` seconds, calling update(t) with t going from 0 to 1; a zero duration ends at its first step.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

public abstract class CCIntervalAction extends CCFiniteTimeAction {
    protected float elapsed;
    private boolean firstTick = true;

    protected CCIntervalAction(float d) {
        duration = d;
    }

    @Override
    public void start(CCNode aTarget) {
        super.start(aTarget);
        elapsed = 0;
        firstTick = true;
    }

    @Override
    public void step(float dt) {
        if (firstTick)
            firstTick = false;
        else
            elapsed += dt;
        update(duration > 0 ? Math.min(1f, elapsed / duration) : 1f);
    }

    @Override
    public boolean isDone() {
        return !firstTick && elapsed >= duration;
    }
}
