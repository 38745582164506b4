// Stand-in for the cocos2d Android port's org.cocos2d.types.ccBlendFunc (GL blend factors; nothing is drawn).
package org.cocos2d.types;

public class ccBlendFunc {
    public int src, dst;

    public ccBlendFunc(int src, int dst) {
        this.src = src;
        this.dst = dst;
    }
}
