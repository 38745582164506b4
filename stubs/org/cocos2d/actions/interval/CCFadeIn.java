// Stand-in for the cocos2d Android port's org.cocos2d.actions.interval.CCFadeIn (built by name through ActionFactory).
package org.cocos2d.actions.interval;

import org.cocos2d.protocols.CCRGBAProtocol;

/** Raises the node's opacity from 0 to 255 (nodes without opacity are left alone). */
public class CCFadeIn extends CCIntervalAction {
    private final boolean in;

    CCFadeIn(float d, boolean in) {
        super(d);
        this.in = in;
    }

    public static CCFadeIn action(float duration) {
        return new CCFadeIn(duration, true);
    }

    @Override
    public void update(float t) {
        if (target instanceof CCRGBAProtocol)
            ((CCRGBAProtocol) target).setOpacity((int) (255 * (in ? t : 1 - t)));
    }
}
