// Stand-in for the cocos2d Android port's org.cocos2d.nodes.CCLabel: only its alignment names are used.
package org.cocos2d.nodes;

public class CCLabel extends CCNode {
    public enum TextAlignment {
        LEFT, CENTER, RIGHT
    }
}
