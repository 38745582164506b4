// Stand-in for the cocos2d Android port's org.cocos2d.Cocos2D: only its static reset is called, and it holds no state here.
package org.cocos2d;

public class Cocos2D {
    public static void destroy() {
    }
}
