// Stand-in for the cocos2d Android port's org.cocos2d.protocols.CCTextureProtocol.
package org.cocos2d.protocols;

import org.cocos2d.opengl.CCTexture2D;

public interface CCTextureProtocol {
    CCTexture2D getTexture();

    void setTexture(CCTexture2D texture);
}
