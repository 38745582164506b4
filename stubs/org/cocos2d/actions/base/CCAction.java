// Stand-in for the cocos2d Android port's org.cocos2d.actions.base.CCAction: an action stepped by
// CCActionManager with the frame time once a node runs it.
package org.cocos2d.actions.base;

import org.cocos2d.nodes.CCNode;

public abstract class CCAction {
    protected CCNode target;

    /** Called when a node starts running the action. */
    public void start(CCNode aTarget) {
        target = aTarget;
    }

    /** Called when the action finishes or is stopped; the action no longer has a target. */
    public void stop() {
        target = null;
    }

    /** Advances the action by dt seconds. */
    public abstract void step(float dt);

    /** Sets the action's progress, t from 0 to 1. */
    public void update(float t) {
    }

    public abstract boolean isDone();

    /** The node running the action, or null when the action is not running. */
    public CCNode getTarget() {
        return target;
    }
}
