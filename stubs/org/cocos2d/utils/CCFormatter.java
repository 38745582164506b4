// Stand-in for the cocos2d Android port's org.cocos2d.utils.CCFormatter: only its static reset is called, and it holds no state here.
package org.cocos2d.utils;

public class CCFormatter {
    public static void destroy() {
    }
}
