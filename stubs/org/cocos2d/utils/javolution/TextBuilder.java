// Stand-in for the cocos2d Android port's org.cocos2d.utils.javolution.TextBuilder: only its static reset is called, and it holds no state here.
package org.cocos2d.utils.javolution;

public class TextBuilder {
    public static void destroy() {
    }
}
