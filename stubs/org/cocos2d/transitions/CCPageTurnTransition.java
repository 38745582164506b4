// Stand-in for the cocos2d Android port's org.cocos2d.transitions.CCPageTurnTransition (the page turn
// is not drawn, so the direction has no effect).
package org.cocos2d.transitions;

import org.cocos2d.layers.CCScene;

public class CCPageTurnTransition extends CCTransitionScene {
    protected CCPageTurnTransition(float duration, CCScene scene) {
        super(duration, scene);
    }

    public static CCPageTurnTransition transition(float duration, CCScene scene, boolean forward) {
        return new CCPageTurnTransition(duration, scene);
    }
}
