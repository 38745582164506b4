// Stand-in for the cocos2d Android port's org.cocos2d.actions.interval.CCSequence: runs its actions
// one after the other; actions that end in a frame hand over to the next one in the same frame.
package org.cocos2d.actions.interval;

import java.util.ArrayList;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

public class CCSequence extends CCIntervalAction {
    private final CCFiniteTimeAction[] actions;
    private int current;

    private CCSequence(CCFiniteTimeAction[] actions, float d) {
        super(d);
        this.actions = actions;
    }

    /** Null actions (ones that failed to build) are left out. */
    public static CCSequence actions(CCFiniteTimeAction first, CCFiniteTimeAction... rest) {
        ArrayList<CCFiniteTimeAction> list = new ArrayList<CCFiniteTimeAction>();
        list.add(first);
        if (rest != null)
            for (CCFiniteTimeAction a : rest)
                list.add(a);
        float d = 0;
        while (list.remove(null))
            ;
        for (CCFiniteTimeAction a : list)
            d += a.getDuration();
        return new CCSequence(list.toArray(new CCFiniteTimeAction[0]), d);
    }

    @Override
    public void start(CCNode aTarget) {
        super.start(aTarget);
        current = 0;
        if (actions.length > 0)
            actions[0].start(aTarget);
    }

    @Override
    public void step(float dt) {
        // Each child is stepped with the frame's own time rather than through one elapsed fraction
        // as in the library's interval actions; a child that ends is stopped and the next one
        // starts with dt 0, so time left over past its end is not carried into the next action.
        while (current < actions.length && target != null) {
            CCFiniteTimeAction a = actions[current];
            a.step(dt);
            if (!a.isDone())
                return;
            next();
            dt = 0;
        }
    }

    private void next() {
        actions[current].stop();
        if (++current < actions.length && target != null)
            actions[current].start(target);
    }

    /** Time-driven progress, as used by ease wrappers. */
    @Override
    public void update(float t) {
        float time = t * duration, begin = 0;
        for (int i = 0; i < actions.length && target != null; i++) {
            float d = actions[i].getDuration();
            if (i >= current) {
                if (time < begin)
                    return;
                if (time < begin + d) {
                    actions[i].update((time - begin) / d);
                    return;
                }
                actions[i].update(1);
                next();
            }
            begin += d;
        }
    }

    @Override
    public boolean isDone() {
        // Done once the last child has ended, not when elapsed time reaches the duration as the
        // library's interval actions test it.
        return current >= actions.length;
    }

    @Override
    public void stop() {
        if (current < actions.length)
            actions[current].stop();
        super.stop();
    }
}
