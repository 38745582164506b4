// Stand-in for the cocos2d Android port's org.cocos2d.types.CGRect.
package org.cocos2d.types;

public class CGRect {
    public CGPoint origin = new CGPoint();
    public CGSize size = new CGSize();

    public static CGRect make(float x, float y, float w, float h) {
        return make(CGPoint.make(x, y), CGSize.make(w, h));
    }

    public static CGRect make(CGPoint origin, CGSize size) {
        CGRect r = new CGRect();
        r.origin = CGPoint.make(origin.x, origin.y);
        r.size = CGSize.make(size.width, size.height);
        return r;
    }

    public static CGRect make(CGRect other) {
        return make(other.origin, other.size);
    }

    public static float width(CGRect r) {
        return r.size.width;
    }

    public static float height(CGRect r) {
        return r.size.height;
    }

    public static float midX(CGRect r) {
        return r.origin.x + r.size.width / 2;
    }

    public static float midY(CGRect r) {
        return r.origin.y + r.size.height / 2;
    }

    public static boolean intersects(CGRect a, CGRect b) {
        return a.origin.x < b.origin.x + b.size.width && b.origin.x < a.origin.x + a.size.width
                && a.origin.y < b.origin.y + b.size.height && b.origin.y < a.origin.y + a.size.height;
    }

    public static boolean equalToRect(CGRect a, CGRect b) {
        return CGPoint.equalToPoint(a.origin, b.origin) && CGSize.equalToSize(a.size, b.size);
    }

    public static void destroy() {
    }

    @Override
    public String toString() {
        return "{" + origin + ", " + size + "}";
    }
}
