// Stand-in for the cocos2d Android port's org.cocos2d.utils.BufferProvider: only its static reset is called, and it holds no state here.
package org.cocos2d.utils;

public class BufferProvider {
    public static void destroy() {
    }
}
