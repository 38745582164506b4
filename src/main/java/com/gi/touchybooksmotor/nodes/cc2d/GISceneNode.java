/*
 * Acts as the touch entry point of a scene, as a full colour layer. On entering, it registers
 * itself with the InputTracker singleton as both recognizer and default recognizer, hides its
 * container and clears tracked inputs. The touch callbacks then pass each touch point to the
 * tracker while the container stays hidden. Tracked input comes back through inputRecognizer to
 * the container's touch handler.
 */
package com.gi.touchybooksmotor.nodes.cc2d;

import android.view.MotionEvent;

import com.gi.touchybooksmotor.nodes.ActorNode;
import com.gi.touchybooksmotor.touch.InputTracker;
import com.gi.touchybooksmotor.touch.TouchPoint;
import com.gi.touchybooksmotor.touch.TrackedInput;
import com.gi.touchybooksmotor.touch.recognizer.InputRecognizer;

import org.cocos2d.layers.CCColorLayer;
import org.cocos2d.types.ccColor4B;

public class GISceneNode extends CCColorLayer implements InputRecognizer,
		IGISceneNode,  IGIcc2dNode {

	/**
	 * Holds the owning ActorNode; onEnter and the touch methods rely on it being set.
	 */
	private CCNodeTBMExtensions ccNodeTBMExtensions;

	public GISceneNode(ccColor4B color) {
		super(color);
		ccNodeTBMExtensions = new CCNodeTBMExtensions();
	}

	/**
	 * The no-argument form uses white at full alpha.
	 */
	protected GISceneNode() {
		super(ccColor4B.ccc4(255, 255, 255, 255));
		ccNodeTBMExtensions = new CCNodeTBMExtensions();
	}

	public GISceneNode(ccColor4B color, float width, float height) {
		super(color, width, height);
		ccNodeTBMExtensions = new CCNodeTBMExtensions();
	}

	@Override
	public ActorNode getContainer() {
		return ccNodeTBMExtensions.container();
	}

	@Override
	public void setContainer(ActorNode container) {
		ccNodeTBMExtensions.setContainer(container);
	}

	@Override
	public void setListenToInputsEnabled(Boolean listen) {
		// Only false has an effect, clearing the default recognizer; true leaves the tracker
		// unchanged.
		if (listen == false)
			InputTracker.getInstance().setDefaultRecognizer(
					(InputRecognizer) null);
	}

	@Override
	public void onEnter() {
		super.onEnter();
		// Runs after the cocos2d onEnter so the base layer is entered first.
		ccNodeTBMExtensions.onEnterExtended();
		InputTracker.getInstance().setRecognizer(this);
		InputTracker.getInstance().setDefaultRecognizer(this);
		// Hiding the container opens the gate that the touch methods and inputRecognizer check.
		ccNodeTBMExtensions.container().setHidden(true);
		// Clears any inputs the tracker still holds so that tracking starts fresh.
		InputTracker.getInstance().clearTracked();
	}

	@Override
	public boolean ccTouchesBegan(MotionEvent event) {
		for (TouchPoint input : TouchPoint.fromMotionEvent(event)) {
			// Once the container is visible the loop stops, and the remaining points of this event
			// are dropped.
			if (getContainer().isHidden()) {
				InputTracker.getInstance().onTouchDown(input);
			} else {
				break;
			}
		}
		// Returns true whether or not any point was forwarded, reporting the event as handled.
		return true;
	}

	@Override
	public boolean ccTouchesMoved(MotionEvent event) {
		for (TouchPoint input : TouchPoint.fromMotionEvent(event)) {
			if (getContainer().isHidden()) {
				InputTracker.getInstance().onTouchMove(input);
			} else {
				break;
			}
		}
		return true;
	}

	@Override
	public boolean ccTouchesEnded(MotionEvent event) {
		for (TouchPoint input : TouchPoint.fromMotionEvent(event)) {
			if (getContainer().isHidden()) {
				InputTracker.getInstance().onTouchUp(input);
			} else {
				break;
			}
			
		}
		return true;
	}

	@Override
	public boolean ccTouchesCancelled(MotionEvent event) {
		for (TouchPoint input : TouchPoint.fromMotionEvent(event)) {
			if (getContainer().isHidden()) {
				InputTracker.getInstance().onTouchCancel(input);
			} else {
				break;
			}
		}
		return true;
	}

	@Override
	public void inputRecognizer(InputTracker tracker, TrackedInput input) {

		// Input reaches the container's touch handler only while the container is hidden.
		if (ccNodeTBMExtensions.container().isHidden()) {
			ccNodeTBMExtensions.container().getTouchHandler()
					.onInputReceived(input);
		}
	}

	public Boolean needsHighlight() {
		return false;
	}
}
