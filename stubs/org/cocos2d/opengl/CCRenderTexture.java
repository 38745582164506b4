// Stand-in for the cocos2d Android port's org.cocos2d.opengl.CCRenderTexture: a node holding a
// texture of the given pixel size shown through a flipped child sprite. Nothing is rendered.
package org.cocos2d.opengl;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;

public class CCRenderTexture extends CCNode {
    protected CCSprite sprite_;
    protected CCTexture2D texture_;

    public CCRenderTexture(int w, int h) {
        texture_ = new CCTexture2D();
        texture_.setSize(w, h);
        sprite_ = new CCSprite(texture_);
        // GL textures are stored bottom-up, so the sprite shows them flipped.
        sprite_.setScaleY(-1);
        addChild(sprite_);
    }

    public CCSprite getSprite() {
        return sprite_;
    }

    /**
     * No-op; the library draws into the texture until end().
     */
    public void begin() {
    }

    public void end() {
    }

    public void clear(float r, float g, float b, float a) {
    }

    public void reset(GL10 gl) {
    }
}
