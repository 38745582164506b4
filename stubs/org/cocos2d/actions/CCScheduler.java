// Stand-in for the cocos2d Android port's org.cocos2d.actions.CCScheduler: calls named selectors
// (method(float dt)) and update(float dt) on any object, driven by CCDirector's frame loop.
package org.cocos2d.actions;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class CCScheduler {
    private static CCScheduler instance;

    private static class Timer {
        final Object target;
        final String selector;
        final Method method;
        final boolean everyFrame;
        final int priority;
        float interval, elapsed;
        boolean paused, dead;

        Timer(Object target, String selector, float interval, boolean paused, boolean everyFrame, int priority) {
            this.target = target;
            this.selector = selector;
            this.interval = interval;
            this.paused = paused;
            this.everyFrame = everyFrame;
            this.priority = priority;
            Method m = null;
            try {
                m = target.getClass().getMethod(selector, float.class);
                m.setAccessible(true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            method = m;
        }

        void fire(float dt) {
            if (method == null)
                return;
            try {
                method.invoke(target, dt);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private final ArrayList<Timer> timers = new ArrayList<Timer>();

    public static CCScheduler sharedScheduler() {
        if (instance == null)
            instance = new CCScheduler();
        return instance;
    }

    public static void purgeSharedScheduler() {
        instance = null;
    }

    /** Calls target.selector(float dt) every interval seconds (every frame when interval is 0). */
    public void schedule(String selector, Object target, float interval, boolean paused) {
        Timer t = find(selector, target, false);
        if (t != null) {
            t.interval = interval;
            return;
        }
        timers.add(new Timer(target, selector, interval, paused, false, 0));
    }

    /** Ends a schedule() registration only; a scheduleUpdate one ends with unscheduleUpdate. */
    public void unschedule(String selector, Object target) {
        remove(find(selector, target, false));
    }

    /** Calls target.update(float dt) every frame; lower priorities run first. */
    public void scheduleUpdate(Object target, int priority, boolean paused) {
        if (find("update", target, true) != null)
            return;
        // Only every-frame timers are compared, so a new update timer is placed after any
        // schedule() timers added before it, and it fires after them in tick. cocos2d instead runs
        // all update callbacks, by priority, before the interval selectors. For example, with
        // timers [selector A, update p5], a new p0 update goes in at index 1, after A.
        int i = 0;
        while (i < timers.size() && (!timers.get(i).everyFrame || timers.get(i).priority <= priority))
            i++;
        timers.add(i, new Timer(target, "update", 0, paused, true, priority));
    }

    public void unscheduleUpdate(Object target) {
        remove(find("update", target, true));
    }

    private Timer find(String selector, Object target, boolean everyFrame) {
        for (Timer t : timers)
            if (t.target == target && t.everyFrame == everyFrame && t.selector.equals(selector))
                return t;
        return null;
    }

    private void remove(Timer t) {
        if (t != null) {
            t.dead = true;
            timers.remove(t);
        }
    }

    /** One frame: steps the running actions, then the timers. Timers removed meanwhile do not fire. */
    public void tick(float dt) {
        CCActionManager.sharedManager().update(dt);
        for (Timer t : new ArrayList<Timer>(timers)) {
            if (t.dead || t.paused)
                continue;
            if (t.everyFrame) {
                t.fire(dt);
                continue;
            }
            t.elapsed += dt;
            if (t.elapsed >= t.interval) {
                float e = t.elapsed;
                t.elapsed = 0;
                t.fire(e);
            }
        }
    }
}
