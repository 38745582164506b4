// Stand-in for the cocos2d Android port's org.cocos2d.utils.javolution.MathLib: only its static reset is called, and it holds no state here.
package org.cocos2d.utils.javolution;

public class MathLib {
    public static void destroy() {
    }
}
