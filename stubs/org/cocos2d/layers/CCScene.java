// Stand-in for the cocos2d Android port's org.cocos2d.layers.CCScene: a root node the size of the window.
package org.cocos2d.layers;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;

public class CCScene extends CCNode {
    protected CCScene() {
        anchorPoint_ = org.cocos2d.types.CGPoint.make(0.5f, 0.5f);
        setContentSize(CCDirector.sharedDirector().winSize());
    }

    public static CCScene node() {
        return new CCScene();
    }
}
