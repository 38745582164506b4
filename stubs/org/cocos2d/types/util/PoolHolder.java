// Stand-in for the cocos2d Android port's org.cocos2d.types.util.PoolHolder: only its static reset is called, and it holds no state here.
package org.cocos2d.types.util;

public class PoolHolder {
    public static void destroy() {
    }
}
