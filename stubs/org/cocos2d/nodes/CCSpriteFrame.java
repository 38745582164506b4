// Stand-in for the cocos2d Android port's org.cocos2d.nodes.CCSpriteFrame: a rect (in pixels) of a texture.
package org.cocos2d.nodes;

import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

public class CCSpriteFrame {
    final CCTexture2D texture;
    private final CGRect rect;
    private final CGPoint offset;

    private CCSpriteFrame(CCTexture2D texture, CGRect rect, CGPoint offset) {
        this.texture = texture;
        this.rect = CGRect.make(rect);
        this.offset = CGPoint.make(offset.x, offset.y);
    }

    /**
     * This stub drops rotated and originalSize, while the cocos2d class keeps both on the frame.
     */
    public static CCSpriteFrame frame(CCTexture2D texture, CGRect rect, boolean rotated, CGPoint offset,
            CGSize originalSize) {
        return new CCSpriteFrame(texture, rect, offset);
    }

    public CGRect getRectRef() {
        return rect;
    }

    public CGPoint getOffset() {
        return CGPoint.make(offset.x, offset.y);
    }
}
