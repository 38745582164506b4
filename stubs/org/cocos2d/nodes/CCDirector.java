// Stand-in for the cocos2d Android port's org.cocos2d.nodes.CCDirector: runs the scenes and the
// frame loop (on the main looper, every animation interval: scheduler tick, then scene switch),
// maps view pixels to the design size. Nothing is drawn; CCDirector.gl is a GL that does nothing.
package org.cocos2d.nodes;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ViewGroup;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import org.cocos2d.actions.CCScheduler;
import org.cocos2d.layers.CCScene;
import org.cocos2d.opengl.CCGLSurfaceView;
import org.cocos2d.transitions.CCTransitionScene;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class CCDirector {
    public static Activity theApp;
    public static GL10 gl = (GL10) Proxy.newProxyInstance(CCDirector.class.getClassLoader(),
            new Class<?>[] { GL10.class, GL11.class }, (proxy, method, args) -> {
                Class<?> r = method.getReturnType();
                if (r == boolean.class)
                    return Boolean.FALSE;
                if (r == int.class)
                    return Integer.valueOf(0);
                if (r == float.class)
                    return Float.valueOf(0);
                return null;
            });

    private static CCDirector instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable frame = this::frame;
    private long intervalMillis = 1000 / 60;
    private long lastFrame = -1;
    private boolean paused;
    private CCScene runningScene, nextScene;
    private CGSize screenSize;
    private CCGLSurfaceView view;

    private CCDirector() {
        loop();
    }

    public static CCDirector sharedDirector() {
        if (instance == null)
            instance = new CCDirector();
        return instance;
    }

    /** Stops the frame loop and forgets the scenes; the next sharedDirector() starts afresh. */
    public static void destroy() {
        if (instance != null)
            instance.handler.removeCallbacks(instance.frame);
        instance = null;
    }

    public void setAnimationInterval(double seconds) {
        intervalMillis = Math.max(1, Math.round(seconds * 1000));
        loop();
    }

    /**
     * The flag is ignored here, while the library shows a frame-rate counter on screen when it is
     * on.
     */
    public void setDisplayFPS(boolean show) {
    }

    /**
     * The orientation is ignored here, while the library applies the requested orientation to the
     * display.
     */
    public void setDeviceOrientation(int orientation) {
    }

    /** Freezes the scheduler and actions; the frame loop keeps switching scenes. */
    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        lastFrame = -1;
        loop();
    }

    public void attachInView(CCGLSurfaceView view) {
        this.view = view;
    }

    /** The design size: winSize() and convertToGL work in it. */
    public void setScreenSize(float w, float h) {
        screenSize = CGSize.make(w, h);
    }

    public CGSize winSize() {
        if (screenSize != null)
            return CGSize.make(screenSize.width, screenSize.height);
        return viewSize();
    }

    private CGSize viewSize() {
        if (view != null && view.getWidth() > 0 && view.getHeight() > 0)
            return CGSize.make(view.getWidth(), view.getHeight());
        ViewGroup.LayoutParams lp = view == null ? null : view.getLayoutParams();
        if (lp != null && lp.width > 0 && lp.height > 0)
            return CGSize.make(lp.width, lp.height);
        return screenSize == null ? CGSize.zero() : CGSize.make(screenSize.width, screenSize.height);
    }

    public float getContentScaleFactor() {
        return 1f;
    }

    /** The first scene enters at once. */
    public void runWithScene(CCScene scene) {
        nextScene = scene;
        setNextScene();
        loop();
    }

    /** The scene enters at the end of the next frame. */
    public void replaceScene(CCScene scene) {
        nextScene = scene;
        loop();
    }

    public CCScene getRunningScene() {
        return runningScene;
    }

    /** View pixels (y down) to design space (y up). */
    public CGPoint convertToGL(CGPoint p) {
        CGSize win = winSize(), v = viewSize();
        float sx = v.width > 0 ? win.width / v.width : 1, sy = v.height > 0 ? win.height / v.height : 1;
        return CGPoint.make(p.x * sx, win.height - p.y * sy);
    }

    /** Design space (y up) to view pixels (y down). */
    public CGPoint convertToUI(CGPoint p) {
        CGSize win = winSize(), v = viewSize();
        float sx = v.width > 0 ? win.width / v.width : 1, sy = v.height > 0 ? win.height / v.height : 1;
        return CGPoint.make(p.x / sx, (win.height - p.y) / sy);
    }

    public CCGLSurfaceView getOpenGLView() {
        if (view == null && theApp != null)
            view = new CCGLSurfaceView(theApp);
        return view;
    }

    public Activity getActivity() {
        return theApp;
    }

    private void loop() {
        handler.removeCallbacks(frame);
        handler.postDelayed(frame, intervalMillis);
    }

    private void frame() {
        if (instance != this)
            return;
        handler.postDelayed(frame, intervalMillis);
        long now = SystemClock.uptimeMillis();
        float dt = lastFrame < 0 ? intervalMillis / 1000f : (now - lastFrame) / 1000f;
        lastFrame = now;
        if (!paused)
            CCScheduler.sharedScheduler().tick(dt);
        if (nextScene != null)
            setNextScene();
    }

    private void setNextScene() {
        CCScene scene = nextScene;
        nextScene = null;
        // A transition takes the outgoing scene off stage itself when it ends.
        if (runningScene != null && !(scene instanceof CCTransitionScene)) {
            runningScene.onExit();
            runningScene.cleanup();
        }
        runningScene = scene;
        scene.onEnter();
    }
}
