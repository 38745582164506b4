// Stand-in for the cocos2d Android port's org.cocos2d.actions.interval.CCFadeOut (built by name through ActionFactory).
package org.cocos2d.actions.interval;

/** Lowers the node's opacity from 255 to 0. */
public class CCFadeOut extends CCFadeIn {
    CCFadeOut(float d) {
        super(d, false);
    }

    public static CCFadeOut action(float duration) {
        return new CCFadeOut(duration);
    }
}
