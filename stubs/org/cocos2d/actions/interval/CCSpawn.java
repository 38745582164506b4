// Stand-in for the cocos2d Android port's org.cocos2d.actions.interval.CCSpawn: runs its actions at
// the same time; it ends when the longest one ends.
package org.cocos2d.actions.interval;

import java.util.ArrayList;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

public class CCSpawn extends CCIntervalAction {
    private final CCFiniteTimeAction[] actions;
    private boolean[] ended;

    private CCSpawn(CCFiniteTimeAction[] actions, float d) {
        super(d);
        this.actions = actions;
    }

    /** Null actions (ones that failed to build) are left out. */
    public static CCSpawn actions(CCFiniteTimeAction first, CCFiniteTimeAction... rest) {
        ArrayList<CCFiniteTimeAction> list = new ArrayList<CCFiniteTimeAction>();
        list.add(first);
        if (rest != null)
            for (CCFiniteTimeAction a : rest)
                list.add(a);
        while (list.remove(null))
            ;
        float d = 0;
        for (CCFiniteTimeAction a : list)
            d = Math.max(d, a.getDuration());
        return new CCSpawn(list.toArray(new CCFiniteTimeAction[0]), d);
    }

    @Override
    public void start(CCNode aTarget) {
        super.start(aTarget);
        ended = new boolean[actions.length];
        for (CCFiniteTimeAction a : actions)
            a.start(aTarget);
    }

    @Override
    public void step(float dt) {
        // Each child is stepped on its own clock and stopped once done, whereas the library's
        // spawn pads the shorter action with a delay and drives both by one shared fraction.
        for (int i = 0; i < actions.length && target != null; i++)
            if (!ended[i]) {
                actions[i].step(dt);
                if (actions[i].isDone())
                    end(i);
            }
    }

    private void end(int i) {
        ended[i] = true;
        actions[i].stop();
    }

    /** Time-driven progress, as used by ease wrappers. */
    @Override
    public void update(float t) {
        for (int i = 0; i < actions.length && target != null; i++)
            if (!ended[i]) {
                float d = actions[i].getDuration();
                float ti = d > 0 ? Math.min(1, t * duration / d) : 1;
                actions[i].update(ti);
                if (ti >= 1)
                    end(i);
            }
    }

    @Override
    public boolean isDone() {
        // Done only when every child has ended; before start() there is no array, so this reports
        // false, unlike the library's test of elapsed time against the duration.
        if (ended == null)
            return false;
        for (boolean e : ended)
            if (!e)
                return false;
        return true;
    }

    @Override
    public void stop() {
        if (ended != null)
            for (int i = 0; i < actions.length; i++)
                if (!ended[i])
                    end(i);
        super.stop();
    }
}
