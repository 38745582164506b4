/*
 * Callback that InputTracker.dispatch invokes with itself and the input being tracked.
 */
package com.gi.touchybooksmotor.touch.recognizer;

import com.gi.touchybooksmotor.touch.InputTracker;
import com.gi.touchybooksmotor.touch.TrackedInput;

public interface InputRecognizer {
    public void inputRecognizer(InputTracker tracker, TrackedInput tracked);
}
