// Stand-in for the cocos2d Android port's org.cocos2d.actions.interval.CCRepeat: repeats an action
// `times` times (Integer.MAX_VALUE serves as forever); each round takes at least one frame.
package org.cocos2d.actions.interval;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

public class CCRepeat extends CCIntervalAction {
    private final CCFiniteTimeAction other;
    private final int times;
    private int count;

    private CCRepeat(CCFiniteTimeAction other, int times) {
        super(other == null ? 0 : other.getDuration() * times);
        this.other = other;
        this.times = times;
    }

    public static CCRepeat action(CCFiniteTimeAction action, int times) {
        return new CCRepeat(action, times);
    }

    @Override
    public void start(CCNode aTarget) {
        super.start(aTarget);
        count = 0;
        if (other != null)
            other.start(aTarget);
    }

    @Override
    public void step(float dt) {
        if (other == null || isDone())
            return;
        // The inner action is stepped frame by frame rather than from elapsed time. cocos2d's
        // CCRepeat instead works through update(t) from the elapsed time, so here any time left
        // over when a round ends is not carried into the next round.
        other.step(dt);
        if (other.isDone())
            round();
    }

    private void round() {
        other.stop();
        if (++count < times && target != null)
            other.start(target);
    }

    /** Time-driven progress, as used by ease wrappers. */
    @Override
    public void update(float t) {
        if (other == null)
            return;
        float rounds = t * times;
        while (count < times && count + 1 <= rounds && target != null) {
            other.update(1);
            round();
        }
        if (count < times && target != null)
            other.update(rounds - count);
    }

    @Override
    public boolean isDone() {
        return other == null || count >= times;
    }

    @Override
    public void stop() {
        if (other != null && count < times)
            other.stop();
        super.stop();
    }
}
