// Stand-in for the cocos2d Android port's org.cocos2d.actions.instant.CCCallFunc: calls a public
// no-argument method of its target object, by name, when it runs.
package org.cocos2d.actions.instant;

import java.lang.reflect.Method;

import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.nodes.CCNode;

public class CCCallFunc extends CCFiniteTimeAction {
    private final Object callee;
    private final String selector;
    private boolean done;

    protected CCCallFunc(Object callee, String selector) {
        this.callee = callee;
        this.selector = selector;
    }

    public static CCCallFunc action(Object target, String selector) {
        return new CCCallFunc(target, selector);
    }

    @Override
    public void start(CCNode aTarget) {
        super.start(aTarget);
        done = false;
    }

    @Override
    public void step(float dt) {
        update(1);
    }

    @Override
    public void update(float t) {
        // Because of this guard, a second update before a restart does nothing, whereas cocos2d's
        // CCCallFunc calls the method on every update.
        if (done)
            return;
        done = true;
        try {
            Method m = callee.getClass().getMethod(selector);
            m.setAccessible(true);
            m.invoke(callee);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean isDone() {
        return done;
    }
}
