// Stand-in for the cocos2d Android port's org.cocos2d.actions.CCActionManager: keeps the actions
// nodes run and steps them on every scheduler tick; a node's actions wait while it is off stage.
package org.cocos2d.actions;

import java.util.ArrayList;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.nodes.CCNode;

public class CCActionManager {
    private static CCActionManager instance;

    private static class Entry {
        final CCAction action;
        final Object target;
        boolean paused, removed;

        Entry(CCAction action, Object target, boolean paused) {
            this.action = action;
            this.target = target;
            this.paused = paused;
        }
    }

    private final ArrayList<Entry> entries = new ArrayList<Entry>();

    public static CCActionManager sharedManager() {
        if (instance == null)
            instance = new CCActionManager();
        return instance;
    }

    public static void destroy() {
        instance = null;
    }

    /** Starts the action on the target; an action already running starts over. */
    public void addAction(CCAction action, CCNode target, boolean paused) {
        // cocos2d instead asserts that the action is not already running. Here the old entry is
        // dropped without calling stop(), and start() runs again with the new target.
        Entry e = find(action);
        if (e != null)
            drop(e);
        entries.add(new Entry(action, target, paused));
        action.start(target);
    }

    public void removeAction(CCAction action) {
        Entry e = find(action);
        if (e != null) {
            drop(e);
            action.stop();
        }
    }

    public void removeAllActions(Object target) {
        for (Entry e : new ArrayList<Entry>(entries))
            if (e.target == target)
                removeAction(e.action);
    }

    public void pauseTarget(Object target) {
        setPaused(target, true);
    }

    public void resumeTarget(Object target) {
        setPaused(target, false);
    }

    private void setPaused(Object target, boolean paused) {
        for (Entry e : entries)
            if (e.target == target)
                e.paused = paused;
    }

    private Entry find(CCAction action) {
        for (Entry e : entries)
            if (e.action == action)
                return e;
        return null;
    }

    private void drop(Entry e) {
        e.removed = true;
        entries.remove(e);
    }

    void update(float dt) {
        for (Entry e : new ArrayList<Entry>(entries)) {
            if (e.removed || e.paused)
                continue;
            e.action.step(dt);
            if (!e.removed && e.action.isDone()) {
                drop(e);
                e.action.stop();
            }
        }
    }
}
