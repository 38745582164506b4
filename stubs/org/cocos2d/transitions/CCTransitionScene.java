// Stand-in for the cocos2d Android port's org.cocos2d.transitions.CCTransitionScene: while it runs
// the outgoing scene stays on stage; after its duration the incoming scene replaces it. Nothing is drawn.
package org.cocos2d.transitions;

import org.cocos2d.actions.CCScheduler;
import org.cocos2d.layers.CCScene;
import org.cocos2d.nodes.CCDirector;

public class CCTransitionScene extends CCScene {
    private final float duration;
    private final CCScene inScene;
    private CCScene outScene;

    protected CCTransitionScene(float duration, CCScene scene) {
        this.duration = duration;
        inScene = scene;
        outScene = CCDirector.sharedDirector().getRunningScene();
    }

    @Override
    public void onEnter() {
        // The incoming scene is entered only at the end; the library enters it here.
        super.onEnter();
        CCScheduler.sharedScheduler().schedule("finish", this, duration, false);
    }

    /** Scheduler callback: the transition's time is up. */
    public void finish(float dt) {
        CCScheduler.sharedScheduler().unschedule("finish", this);
        releaseOutScene();
        CCDirector.sharedDirector().replaceScene(inScene);
    }

    @Override
    public void onExit() {
        super.onExit();
        CCScheduler.sharedScheduler().unschedule("finish", this);
        releaseOutScene();
    }

    private void releaseOutScene() {
        if (outScene != null) {
            outScene.onExit();
            outScene.cleanup();
            outScene = null;
        }
    }
}
