// Stand-in for the cocos2d Android port's org.cocos2d.events.CCKeyDispatcher: only its static reset is called, and it holds no state here.
package org.cocos2d.events;

public class CCKeyDispatcher {
    public static void destroy() {
    }
}
