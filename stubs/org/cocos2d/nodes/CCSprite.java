// Stand-in for the cocos2d Android port's org.cocos2d.nodes.CCSprite: a node showing a rect of a
// texture; its content size is the rect's size. Colour, opacity and blending are kept, not drawn.
package org.cocos2d.nodes;

import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.protocols.CCRGBAProtocol;
import org.cocos2d.protocols.CCTextureProtocol;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccBlendFunc;
import org.cocos2d.types.ccColor3B;

public class CCSprite extends CCNode implements CCTextureProtocol, CCRGBAProtocol {
    protected CCTexture2D texture_;
    private CGRect rect = CGRect.make(0, 0, 0, 0);
    private ccBlendFunc blendFunc;
    private ccColor3B color = ccColor3B.ccc3(255, 255, 255);
    private int opacity = 255;

    /** An empty sprite with no texture. */
    public CCSprite() {
        anchorPoint_ = CGPoint.make(0.5f, 0.5f);
    }

    /** A sprite of a whole image from the assets; throws NullPointerException when it can't be loaded. */
    public CCSprite(String imagePath) {
        this();
        CCTexture2D t = CCTextureCache.sharedTextureCache().addImage(imagePath);
        if (t == null)
            throw new NullPointerException("image not loaded: " + imagePath);
        initWithTexture(t);
    }

    /** With preferSpriteSheet the name is a frame of CCSpriteFrameCache; throws NullPointerException if it's unknown. */
    public CCSprite(String name, boolean preferSpriteSheet) {
        this();
        if (!preferSpriteSheet) {
            CCTexture2D t = CCTextureCache.sharedTextureCache().addImage(name);
            if (t == null)
                throw new NullPointerException("image not loaded: " + name);
            initWithTexture(t);
            return;
        }
        CCSpriteFrame frame = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName(name);
        if (frame == null)
            throw new NullPointerException("sprite frame not found: " + name);
        setDisplayFrame(frame);
    }

    public CCSprite(CCSpriteFrame frame) {
        this();
        setDisplayFrame(frame);
    }

    public CCSprite(CCTexture2D texture) {
        this();
        initWithTexture(texture);
    }

    private void initWithTexture(CCTexture2D texture) {
        CGSize s = texture.getContentSize();
        texture_ = texture;
        setTextureRect(CGRect.make(0, 0, s.width, s.height));
    }

    public static void destroy() {
    }

    @Override
    public CCTexture2D getTexture() {
        return texture_;
    }

    public void setTexture(CCTexture2D texture) {
        texture_ = texture;
    }

    public CGRect getTextureRect() {
        return CGRect.make(rect);
    }

    /** Also sets the content size to the rect's size. */
    public void setTextureRect(CGRect r) {
        rect = CGRect.make(r);
        setContentSize(r.size.width, r.size.height);
    }

    /**
     * rotated is ignored here; the library's sprite keeps and draws it.
     */
    public void setTextureRect(float x, float y, float w, float h, boolean rotated) {
        setTextureRect(CGRect.make(x, y, w, h));
    }

    /**
     * Drops the frame's offset and rotation, which the library's sprite applies.
     */
    public void setDisplayFrame(CCSpriteFrame frame) {
        texture_ = frame.texture;
        setTextureRect(frame.getRectRef());
    }

    /** The frame the sprite shows now. */
    public CCSpriteFrame displayedFrame() {
        // Unrotated with zero offset here; the library passes the sprite's own.
        return CCSpriteFrame.frame(texture_, rect, false, CGPoint.zero(), getContentSize());
    }

    public void setBlendFunc(ccBlendFunc blendFunc) {
        this.blendFunc = blendFunc;
    }

    @Override
    public void setColor(ccColor3B color) {
        this.color = ccColor3B.ccc3(color.r, color.g, color.b);
    }

    @Override
    public void setOpacity(int opacity) {
        this.opacity = opacity;
    }
}
