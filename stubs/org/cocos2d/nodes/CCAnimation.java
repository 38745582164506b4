// Stand-in for the cocos2d Android port's org.cocos2d.nodes.CCAnimation: a named list of sprite frames.
package org.cocos2d.nodes;

import java.util.ArrayList;

public class CCAnimation {
    private final String name;
    private final ArrayList<CCSpriteFrame> frames = new ArrayList<CCSpriteFrame>();

    private CCAnimation(String name) {
        this.name = name;
    }

    public static CCAnimation animation(String name) {
        return new CCAnimation(name);
    }

    /** A null frame (one missing from the cache) is kept in its place. */
    public void addFrame(CCSpriteFrame frame) {
        frames.add(frame);
    }

    public ArrayList<CCSpriteFrame> frames() {
        return frames;
    }
}
