// Stand-in for the cocos2d Android port's org.cocos2d.types.CCBezierConfig.
package org.cocos2d.types;

public class CCBezierConfig {
    public CGPoint endPosition, controlPoint_1, controlPoint_2;
}
