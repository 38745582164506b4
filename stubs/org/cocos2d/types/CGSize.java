// Stand-in for the cocos2d Android port's org.cocos2d.types.CGSize.
package org.cocos2d.types;

public class CGSize {
    public float width, height;

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public static CGSize make(float width, float height) {
        CGSize s = new CGSize();
        s.width = width;
        s.height = height;
        return s;
    }

    public static CGSize zero() {
        return new CGSize();
    }

    public static boolean equalToSize(CGSize a, CGSize b) {
        return a.width == b.width && a.height == b.height;
    }

    @Override
    public String toString() {
        return "<" + width + " x " + height + ">";
    }
}
