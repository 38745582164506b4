// Stand-in for the cocos2d Android port's org.cocos2d.actions.base.CCFiniteTimeAction.
package org.cocos2d.actions.base;

public abstract class CCFiniteTimeAction extends CCAction {
    protected float duration;

    public float getDuration() {
        return duration;
    }
}
