// Stand-in for the cocos2d Android port's org.cocos2d.nodes.CCNode: the node tree, its transforms
// through the parent chain, onEnter/onExit and actions. Nothing is drawn (visit/draw do nothing).
package org.cocos2d.nodes;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.actions.CCActionManager;
import org.cocos2d.actions.base.CCAction;
import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.layers.CCScene;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

public class CCNode {
    protected CGPoint anchorPoint_ = CGPoint.zero();
    protected CGPoint anchorPointInPixels_ = CGPoint.zero();

    private CGPoint position = CGPoint.zero();
    private CGSize contentSize = CGSize.zero();
    private float rotation, scaleX = 1, scaleY = 1;
    private boolean visible = true;
    private int zOrder;
    private CCNode parent;
    private final ArrayList<CCNode> children = new ArrayList<CCNode>();
    private boolean running;

    public static CCNode node() {
        return new CCNode();
    }

    public int getZOrder() {
        return zOrder;
    }

    public float getRotation() {
        return rotation;
    }

    public void setRotation(float rotation) {
        this.rotation = rotation;
    }

    public void setScale(float scale) {
        scaleX = scaleY = scale;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public void setScaleX(float scaleX) {
        this.scaleX = scaleX;
    }

    public void setScaleY(float scaleY) {
        this.scaleY = scaleY;
    }

    public CGPoint getPosition() {
        return CGPoint.make(position.x, position.y);
    }

    public void setPosition(CGPoint p) {
        position = CGPoint.make(p.x, p.y);
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public CGPoint getAnchorPoint() {
        return CGPoint.make(anchorPoint_.x, anchorPoint_.y);
    }

    public void setAnchorPoint(CGPoint p) {
        setAnchor(p.x, p.y);
    }

    public void setAnchorPoint(float x, float y) {
        setAnchor(x, y);
    }

    private void setAnchor(float x, float y) {
        anchorPoint_ = CGPoint.make(x, y);
        anchorInPixels();
    }

    public CGPoint getAnchorPointInPixels() {
        CGPoint p = anchorInPixels();
        return CGPoint.make(p.x, p.y);
    }

    /** anchorPoint_ may be written directly by subclasses, so the pixel anchor is derived on use. */
    private CGPoint anchorInPixels() {
        if (anchorPointInPixels_ == null || anchorPointInPixels_.x != anchorPoint_.x * contentSize.width
                || anchorPointInPixels_.y != anchorPoint_.y * contentSize.height)
            anchorPointInPixels_ = CGPoint.make(anchorPoint_.x * contentSize.width, anchorPoint_.y * contentSize.height);
        return anchorPointInPixels_;
    }

    public CGSize getContentSize() {
        return CGSize.make(contentSize.width, contentSize.height);
    }

    public void setContentSize(CGSize size) {
        storeContentSize(size.width, size.height);
    }

    public void setContentSize(float width, float height) {
        storeContentSize(width, height);
    }

    private void storeContentSize(float width, float height) {
        contentSize = CGSize.make(width, height);
        anchorInPixels();
    }

    // ---- node tree ----

    public CCNode addChild(CCNode child) {
        return addChild(child, child.zOrder);
    }

    public CCNode addChild(CCNode child, int z) {
        // The library's node asserts that the child has no parent yet, while this one detaches the
        // child from its old parent first.
        if (child.parent != null) // a node moves from its old parent to this one
            child.parent.removeChild(child, false);
        child.zOrder = z;
        insert(child);
        child.parent = this;
        if (running)
            child.onEnter();
        return this;
    }

    private void insert(CCNode child) {
        int i = children.size();
        while (i > 0 && children.get(i - 1).zOrder > child.zOrder)
            i--;
        children.add(i, child);
    }

    public void removeChild(CCNode child, boolean cleanup) {
        if (child == null || !children.contains(child))
            return;
        if (running)
            child.onExit();
        if (cleanup)
            child.cleanup();
        child.parent = null;
        children.remove(child);
    }

    public void reorderChild(CCNode child, int z) {
        if (children.remove(child)) {
            child.zOrder = z;
            insert(child);
        }
    }

    public void removeFromParentAndCleanup(boolean cleanup) {
        if (parent != null)
            parent.removeChild(this, cleanup);
    }

    public List<CCNode> getChildren() {
        return children;
    }

    // ---- drawing: a stand-in draws nothing ----

    public void visit(GL10 gl) {
    }

    public void draw(GL10 gl) {
    }

    // ---- life cycle ----

    public void onEnter() {
        for (CCNode c : new ArrayList<CCNode>(children))
            c.onEnter();
        running = true;
        CCActionManager.sharedManager().resumeTarget(this);
    }

    public void onExit() {
        running = false;
        CCActionManager.sharedManager().pauseTarget(this);
        for (CCNode c : new ArrayList<CCNode>(children))
            c.onExit();
    }

    public void cleanup() {
        // Only actions are stopped here; the library's cleanup also unschedules the node's
        // scheduled selectors.
        stopAllActions();
        for (CCNode c : new ArrayList<CCNode>(children))
            c.cleanup();
    }

    // ---- actions ----

    public CCAction runAction(CCAction action) {
        CCActionManager.sharedManager().addAction(action, this, !running);
        return action;
    }

    public void stopAllActions() {
        CCActionManager.sharedManager().removeAllActions(this);
    }

    public void stopAction(CCAction action) {
        CCActionManager.sharedManager().removeAction(action);
    }

    // ---- coordinates: affine transform {a, b, c, d, tx, ty}, x' = a x + c y + tx, y' = b x + d y + ty ----

    private float[] toParent() {
        CGPoint ap = anchorInPixels();
        double rad = -Math.toRadians(rotation);
        float cos = (float) Math.cos(rad), sin = (float) Math.sin(rad);
        float a = cos * scaleX, b = sin * scaleX, c = -sin * scaleY, d = cos * scaleY;
        // Scenes and layers keep their corner at the position; their anchor only pivots.
        boolean corner = this instanceof CCScene || this instanceof CCColorLayer;
        float bx = position.x + (corner ? ap.x : 0), by = position.y + (corner ? ap.y : 0);
        return new float[] { a, b, c, d, bx - (a * ap.x + c * ap.y), by - (b * ap.x + d * ap.y) };
    }

    private float[] toWorld() {
        float[] m = toParent();
        for (CCNode p = parent; p != null; p = p.parent) {
            float[] q = p.toParent();
            m = new float[] { q[0] * m[0] + q[2] * m[1], q[1] * m[0] + q[3] * m[1], q[0] * m[2] + q[2] * m[3],
                    q[1] * m[2] + q[3] * m[3], q[0] * m[4] + q[2] * m[5] + q[4], q[1] * m[4] + q[3] * m[5] + q[5] };
        }
        return m;
    }

    public CGPoint convertToWorldSpace(float x, float y) {
        float[] m = toWorld();
        return CGPoint.make(m[0] * x + m[2] * y + m[4], m[1] * x + m[3] * y + m[5]);
    }

    public CGPoint convertToNodeSpace(CGPoint world) {
        float[] m = toWorld();
        float det = m[0] * m[3] - m[1] * m[2];
        float x = world.x - m[4], y = world.y - m[5];
        if (det == 0)
            return CGPoint.zero();
        return CGPoint.make((m[3] * x - m[2] * y) / det, (m[0] * y - m[1] * x) / det);
    }

    public CGPoint convertToNodeSpaceAR(float x, float y) {
        CGPoint p = convertToNodeSpace(CGPoint.make(x, y));
        CGPoint ap = anchorInPixels();
        return CGPoint.make(p.x - ap.x, p.y - ap.y);
    }

    public CGPoint convertToWorldSpaceAR(float x, float y) {
        CGPoint ap = anchorInPixels();
        return convertToWorldSpace(x + ap.x, y + ap.y);
    }

    public CGRect getBoundingBox() {
        CGSize s = contentSize;
        float[] m = toParent();
        float[] xs = { 0, s.width, 0, s.width }, ys = { 0, 0, s.height, s.height };
        float minX = Float.MAX_VALUE, minY = Float.MAX_VALUE, maxX = -Float.MAX_VALUE, maxY = -Float.MAX_VALUE;
        for (int i = 0; i < 4; i++) {
            float x = m[0] * xs[i] + m[2] * ys[i] + m[4], y = m[1] * xs[i] + m[3] * ys[i] + m[5];
            minX = Math.min(minX, x);
            maxX = Math.max(maxX, x);
            minY = Math.min(minY, y);
            maxY = Math.max(maxY, y);
        }
        return CGRect.make(minX, minY, maxX - minX, maxY - minY);
    }
}
