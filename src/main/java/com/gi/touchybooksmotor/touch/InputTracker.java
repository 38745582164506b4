package com.gi.touchybooksmotor.touch;

import android.util.Log;

import com.gi.androidutilities.utils.log.Logger;
import com.gi.touchybooksmotor.managers.display.DirectorManager;
import com.gi.touchybooksmotor.touch.recognizer.InputRecognizer;

import java.util.HashMap;

import org.cocos2d.types.CGPoint;

/**
 * Class in charge of tracking touch inputs and sending them to their corresponding
 * {@link InputRecognizer} for processing
 *
 */
public class InputTracker {

    /**
     * Lazily created and not synchronized; resetInstance drops it so the next getInstance builds a
     * fresh tracker.
     */
    private static InputTracker instance = null;

    private HashMap<Integer, TrackedInput> tracked;
    private InputRecognizer recognizer;
    private InputRecognizer defaultRecognizer;

    public static InputTracker getInstance() {
        
        if(instance == null) {
            instance = new InputTracker();
        }

        return instance;
    }

    /**
     * Creates a new InputTracker singleton object
     */
    public InputTracker()
    {
        Logger.debug(InputTracker.class.getSimpleName(), "Initializing singleton instance");

        tracked = new HashMap<Integer, TrackedInput>();

        this.defaultRecognizer = null;
    }

    /**
     * Processes a touch down input
     * @param point The registered touch point
     */
    public void onTouchDown(TouchPoint point) {

        // Touches are keyed by pointer id, so a second down for an id that is still tracked is
        // ignored.
        TrackedInput input = findTracked(point);

        if(input == null) {

            Integer key = getTouchId(point);
            input = new TrackedInput(point, key);
            this.beginTracking(input);
        }
        else {
            Logger.debug(InputTracker.class.getSimpleName(), "Touch was already tracked");
        }

    }

    /**
     * Processes a move input
     * @param point The registered touch point
     */
    public void onTouchMove(TouchPoint point) {

        TrackedInput input = findTracked(point);

        if (input != null) {
            Logger.debug(InputTracker.class.getSimpleName(), "Tracking movement for touch " + input.getId());

            // Every move is stored in GL coordinates, the same space as the first point.
            input.addPoint(DirectorManager.getInstance().toGLPoint(CGPoint.ccp(point.getPosX(), point.getPosY())));
            this.updateTracking(input);
        }
        else {
            Logger.debug(InputTracker.class.getSimpleName(), "Touch was already tracked or has been recognized");
        }

    }

    /**
     * Processes a touch up input
     * @param point The registered touch point
     */
    public void onTouchUp(TouchPoint point) {

        // A null lookup result is allowed here; endTracking only logs it.
        this.endTracking(this.findTracked(point));
    }

    /**
     * Processes a touch cancel action
     * @param point The registered touch point
     */
    public void onTouchCancel(TouchPoint point) {

        TrackedInput input = this.findTracked(point);

        this.cancelTracking(input);
    }

    /**
     * Find the corresponding {@link TrackedInput} object for the specified touch point
     * if there's any
     * 
     * @param point The input touch point
     * @return A {@link TrackedInput} object with the corresponding information
     */
    public TrackedInput findTracked(TouchPoint point) {

        TrackedInput tracked = null;

        if (point != null) {

            Integer key = getTouchId(point);
            tracked = this.tracked.get(key);
        }

        return tracked;
    }

    /**
     * Returns the corresponding touch id or null of the touch point provided
     *
     * @param point The touch point
     * @return The corresponding id of the touch
     */
    public Integer getTouchId(TouchPoint point) {

        Integer key = null;

        if (point != null) {
            key = Integer.valueOf(point.getPointerId());
        }

        return key;
    }

    /**
     * Sends an informational input to the corresponding {@link InputRecognizer} with the provided input
     * based on its current state
     * @param input The {@link TrackedInput} to check and send to the Recognizer
     */
    public void dispatch(TrackedInput input) {

        InputRecognizer target;

        // States 1 and 2 go to the active recognizer; every other state is first checked for
        // removal and then sent to the default recognizer.
        if (1 == input.getState() || 2 == input.getState()) {
            target = this.recognizer;
        }
        else {
            this.recognizeTracked(input);
            target = this.defaultRecognizer;
        }

        // Throws if the chosen recognizer was never set, including during the first down of a
        // touch.
        target.inputRecognizer(this, input);
    }

    /**
     * Clears currently tracked input
     */
    public void clearTracked() {
        // Replaces the map instead of clearing it, so code synchronized on the old map never sees
        // later entries.
        this.tracked = new HashMap<Integer, TrackedInput>();
    }

    /**
     * Setup and begin tracking new input object
     * @param input The new input
     */
    private void beginTracking(TrackedInput input) {

        // The input is dispatched before it is added, so a recognizer can change its state before
        // it enters the map.
        input.setState(3);
        this.dispatch(input);

        this.addTracked(input);

        Logger.debug(InputTracker.class.getSimpleName(), "Begin tracking touch " + input.getId());
    }

    /**
     * Updates an input gesture
     * @param input The input being updated
     */
    private void updateTracking(TrackedInput input) {

        // Every move clears the finished flag.
        input.updateRemaining(false);

        // The first move only switches 3 to 4; later moves in state 4 are dispatched.
        if (input.getState() == 3) {
            input.setState(4);
        }
        else if (input.getState() == 4) {
            this.dispatch(input);
        }
    }

    /**
     * Ends the tracking of an input gesture
     * @param input The input being removed
     */
    private void endTracking(TrackedInput input) {

        if (input != null) {
            input.updateRemaining(false);

            Logger.debug(InputTracker.class.getSimpleName(), "Touch tracking ended " + input.getId());

            // A touch that ends while still in 3 or 4 is moved to 5 before dispatch.
            if (input.getState() == 4 || input.getState() == 3) {
                input.setState(5);
            }

            // Any non-zero state is handed to a recognizer; only state 0 is dropped directly here.
            if (input.getState() != 0) {
                this.dispatch(input);
            }
            else {
                this.removeTracked(input);
            }
        }
        else {
            Logger.debug(InputTracker.class.getSimpleName(), "Touch wasn't tracked or has been recognized");
        }
    }

    /**
     * Cancels input tracking
     * @param input The input to stop tracking
     */
    private void cancelTracking(TrackedInput input) {

        if (input != null) {

            Logger.debug(InputTracker.class.getSimpleName(), "Touch " + input.getId() + " tracking cancelled");

            this.removeTracked(input);
        }
        else {
            Log.e(InputTracker.class.getSimpleName(), "Input wasn't being tracked");
        }
    }

    /**
     * Input has finished recognition
     * @param tracked The recognized input
     */
    private void recognizeTracked(TrackedInput tracked) {

        Logger.debug(InputTracker.class.getSimpleName(), "Recognized input -> " + tracked.getId() + " input " + tracked.getState());
        // Inputs still in 3 or 4 stay tracked; any other state with an id is removed from the map.
        if (tracked.getState() != 3 && tracked.getState() != 4 && tracked.getId() != null) {
            this.removeTracked(tracked);
        }
    }

    /**
     * Removes an input from the tracked list
     * @param tracked The input to remove
     */
    private void removeTracked(TrackedInput tracked) {
        if(this.tracked != null) {
            synchronized (this.tracked) {
                this.tracked.remove(tracked.getId());
            }
        }
    }

    /**
     * Adds an input to the tracked list
     * @param tracked The input to add
     */
    private void addTracked(TrackedInput tracked) {

        if(this.tracked != null) {
            synchronized (this.tracked) {
                this.tracked.put(tracked.getId(), tracked);
            }
        }
    }

    public static void resetInstance() {
        instance = null;
    }

    public void setRecognizer(InputRecognizer recognizer) {
        this.recognizer = recognizer;
    }

    public void setDefaultRecognizer(InputRecognizer defaultRecognizer) {
        this.defaultRecognizer = defaultRecognizer;
    }
}
