// Stand-in for the cocos2d Android port's org.cocos2d.events.CCTouchDispatcher: passes MotionEvents
// to the touch-enabled layers that are on stage, until one handles them.
package org.cocos2d.events;

import android.view.MotionEvent;

import java.util.ArrayList;

import org.cocos2d.layers.CCColorLayer;

public class CCTouchDispatcher {
    private static CCTouchDispatcher instance;
    private final ArrayList<CCColorLayer> handlers = new ArrayList<CCColorLayer>();

    public static CCTouchDispatcher sharedDispatcher() {
        if (instance == null)
            instance = new CCTouchDispatcher();
        return instance;
    }

    public static void destroy() {
        instance = null;
    }

    /**
     * Takes only colour layers and no priority, unlike the library's delegate registration, which
     * takes a priority argument.
     */
    public void addDelegate(CCColorLayer layer) {
        if (!handlers.contains(layer))
            handlers.add(layer);
    }

    public void removeDelegate(CCColorLayer layer) {
        handlers.remove(layer);
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Layers are asked in the order they were added, and the first one that returns true ends
        // the loop; the library's dispatcher orders its handlers by the priority given when they
        // were added.
        for (CCColorLayer l : new ArrayList<CCColorLayer>(handlers)) {
            boolean handled;
            switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
                handled = l.ccTouchesBegan(event);
                break;
            case MotionEvent.ACTION_MOVE:
                handled = l.ccTouchesMoved(event);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP:
                handled = l.ccTouchesEnded(event);
                break;
            case MotionEvent.ACTION_CANCEL:
                handled = l.ccTouchesCancelled(event);
                break;
            default:
                handled = false;
            }
            if (handled)
                return true;
        }
        return false;
    }
}
