// Stand-in for the cocos2d Android port's org.cocos2d.opengl.CCGLSurfaceView: a plain view (no GL
// surface) that hands its touches to CCTouchDispatcher.
package org.cocos2d.opengl;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import org.cocos2d.events.CCTouchDispatcher;

public class CCGLSurfaceView extends View {
    public CCGLSurfaceView(Context context) {
        super(context);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        CCTouchDispatcher.sharedDispatcher().onTouchEvent(event);
        return true;
    }

    /** Runs on the main looper whether or not the view is attached to a window yet. */
    @Override
    public boolean postDelayed(Runnable action, long delayMillis) {
        // View itself holds it until attached; this stub doesn't.
        return new Handler(Looper.getMainLooper()).postDelayed(action, delayMillis);
    }
}
