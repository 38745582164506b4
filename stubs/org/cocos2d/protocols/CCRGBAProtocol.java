// Stand-in for the cocos2d Android port's org.cocos2d.protocols.CCRGBAProtocol.
package org.cocos2d.protocols;

import org.cocos2d.types.ccColor3B;

/**
 * The library's protocol also declares getColor and getOpacity.
 */
public interface CCRGBAProtocol {
    void setOpacity(int opacity);

    void setColor(ccColor3B color);
}
