// Stand-in for the cocos2d Android port's org.cocos2d.layers.CCColorLayer: a layer that, once touch
// is enabled, gets the view's touches while it is on stage. Its colour is kept, not drawn.
package org.cocos2d.layers;

import android.view.MotionEvent;

import org.cocos2d.events.CCTouchDispatcher;
import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.protocols.CCRGBAProtocol;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.types.ccColor4B;

public class CCColorLayer extends CCNode implements CCRGBAProtocol {
    private ccColor4B color;
    private boolean touchEnabled, onStage;

    public CCColorLayer(ccColor4B color) {
        this(color, 0, 0);
        CGSize s = CCDirector.sharedDirector().winSize();
        setContentSize(s.width, s.height);
    }

    public CCColorLayer(ccColor4B color, float w, float h) {
        this.color = ccColor4B.ccc4(color.r, color.g, color.b, color.a);
        anchorPoint_ = CGPoint.make(0.5f, 0.5f);
        setContentSize(w, h);
    }

    public void setIsTouchEnabled(boolean enabled) {
        if (enabled != touchEnabled && onStage) {
            if (enabled)
                CCTouchDispatcher.sharedDispatcher().addDelegate(this);
            else
                CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
        }
        touchEnabled = enabled;
    }

    @Override
    public void onEnter() {
        onStage = true;
        if (touchEnabled)
            CCTouchDispatcher.sharedDispatcher().addDelegate(this);
        super.onEnter();
    }

    @Override
    public void onExit() {
        onStage = false;
        CCTouchDispatcher.sharedDispatcher().removeDelegate(this);
        super.onExit();
    }

    public boolean ccTouchesBegan(MotionEvent event) {
        return false;
    }

    public boolean ccTouchesMoved(MotionEvent event) {
        return false;
    }

    public boolean ccTouchesEnded(MotionEvent event) {
        return false;
    }

    public boolean ccTouchesCancelled(MotionEvent event) {
        return false;
    }

    @Override
    public void setOpacity(int opacity) {
        color.a = opacity;
    }

    @Override
    public void setColor(ccColor3B c) {
        color = ccColor4B.ccc4(c.r, c.g, c.b, color.a);
    }
}
