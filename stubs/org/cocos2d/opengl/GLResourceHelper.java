// Stand-in for the cocos2d Android port's org.cocos2d.opengl.GLResourceHelper: only its static reset is called, and it holds no state here.
package org.cocos2d.opengl;

public class GLResourceHelper {
    public static void destroy() {
    }
}
