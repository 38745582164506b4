package com.gi.touchybooksmotor.actors;

import com.gi.touchybooksmotor.touch.TrackedInput;

import java.util.HashMap;

import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

/**
 * Scrolls its children sideways: a drag that starts on it or on a child moves it within the
 * scroll bounds (x from origin.x + width, the width being negative, to origin.x) and it then
 * snaps to a whole page; a touch that does not drag touches the child under it.
 */
public class ScrollView extends Actor {
	// a drag shorter than this (in points) is a tap
	private static final float TAP_SLOP = 10f;
	private CGRect scrollBounds;
	private CGSize pageSize;
	private float startX;
	private boolean moved;

	public ScrollView(String name, HashMap<String, Object> params) {
		super(name, params);
	}

	@Override
	public void onInputReceived(TrackedInput input) {
		// A held touch scrolls wherever the finger is.
		if (input.getActor() == this) {
			scroll(input);
			return;
		}
		// The && binds first: a begin is taken when it is over a child or over the view itself.
		if (!active || input.getState() != 3 || childAt(input.getLastPoint()) == null && !node.containsPoint(input.getLastPoint()))
			return;
		input.setActor(this);
		// The drag is measured from the first point of the touch, relative to this position.
		startX = node.getPosition().x;
		moved = false;
		input.updateRemaining(true);
	}

	private void scroll(TrackedInput input) {
		float dx = input.getLastPoint().x - input.getFirstPoint().x;
		// Once past the slop the touch stays a drag, even if the finger comes back.
		moved |= Math.abs(dx) > TAP_SLOP;
		// Below the slop the view does not move.
		float x = moved ? clamp(startX + dx) : startX;
		if (input.getState() == 5) {
			input.setActor(null);
			if (!moved) {
				Actor child = childAt(input.getLastPoint());
				if (child != null)
					child.runActionNamed("touch");
			} else if (pageSize != null && pageSize.width > 0 && scrollBounds != null) {
				float right = scrollBounds.origin.x;
				// With right 0 and page width 320, x = -500 gives round(-1.5625) = -2, so -640,
				// then clamped.
				x = clamp(right + Math.round((x - right) / pageSize.width) * pageSize.width);
			}
		}
		node.setPosition(CGPoint.make(x, node.getPosition().y));
		input.updateRemaining(true);
	}

	private float clamp(float x) {
		if (scrollBounds == null)
			return x;
		float right = scrollBounds.origin.x;
		// The width is negative, so the allowed x runs from right + width up to right. Without
		// bounds there is no limit.
		return Math.max(right + scrollBounds.size.width, Math.min(right, x));
	}

	// the topmost active child under the point
	private Actor childAt(CGPoint point) {
		for (int i = children.size() - 1; i >= 0; i--) {
			Actor child = children.get(i);
			if (child.active && child.node != null && child.node.getNode() != null && child.node.containsPoint(point))
				return child;
		}
		return null;
	}

	public void setScrollBounds(CGRect scrollBounds) {
		this.scrollBounds = scrollBounds;
	}

	public void setPageSize(CGSize pageSize) {
		this.pageSize = pageSize;
	}
}
