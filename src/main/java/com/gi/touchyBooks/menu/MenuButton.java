/*
 * Adds a lock image and, when an extra listener is given, a start image to a parent view for one
 * publication, and opens the reader activity for that publication. The lock image is right-aligned
 * and the start image left-aligned, both sized from the parent's current bounds. A lock tap either
 * opens the reader at once or, through the fade listener, needs a first tap to light the lock for
 * three seconds and a second tap within that window. All listeners are one-shot, and
 * resetListeners re-arms each one that exists.
 */
package com.gi.touchyBooks.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;

import com.gi.androidutilities.gui.OneShotClickListener;

public class MenuButton {
	private Class<?> activityClass;
	private Long publicationId;
	private String externalStoragePath;
	private Context context;
	private ImageView lockView, startView;
	private FadeClickListener lockListener;
	private OpenClickListener openListener;
	private OneShotClickListener extraListener;
	/**
	 * animating is true only between the fade animation's start and end callbacks, and it decides
	 * whether a lock tap opens the reader.
	 */
	private boolean isDemo, useOpenListener, animating, pending;

	public MenuButton(Context context, Class<?> activityClass, Long publicationId, String externalStoragePath, boolean isDemo) {
		super();
		this.context = context;
		this.activityClass = activityClass;
		this.publicationId = publicationId;
		this.externalStoragePath = externalStoragePath;
		this.isDemo = isDemo;
		lockListener = new FadeClickListener();
		openListener = new OpenClickListener();
		extraListener = null;
		useOpenListener = false;
	}

	/**
	 * Runs the basic constructor first, then replaces its defaults of no extra listener and no
	 * direct-open lock.
	 */
	public MenuButton(Context context, Class<?> activityClass, Long publicationId, String externalStoragePath, boolean isDemo,
			boolean useOpenListener, OneShotClickListener extraListener) {
		this(context, activityClass, publicationId, externalStoragePath, isDemo);
		this.extraListener = extraListener;
		this.useOpenListener = useOpenListener;
	}

	public void addLockView(ViewGroup parent, boolean phone, int refWidth, int refHeight) {
		// Clearing the flag means the next lock tap starts the fade instead of opening the reader.
		animating = false;

		// lockState
		if (lockView == null) {

			// The view is built only once per MenuButton, so later calls add nothing to the
			// parent.
			lockView = new ImageView(context);
			lockView.setScaleType(ScaleType.FIT_END);
			lockView.setClickable(true);
			int lockWidth, lockHeight;

			if (phone) {
				// Width and height scale with the parent from the reference size that refWidth and
				// refHeight carry (the callers pass 480x320 or 1024x768, as for the home button): a
				// 960 px wide parent with 480 gives 960*71/480 = 142 px.
				lockWidth = (parent.getRight() - parent.getLeft()) * 71 / refWidth;
				lockHeight = (parent.getBottom() - parent.getTop()) * 60 / refHeight;
			} else {
				// Tablet layouts use the larger 158 by 133 base on the same reference size.
				lockWidth = (parent.getRight() - parent.getLeft()) * 158 / refWidth;
				lockHeight = (parent.getBottom() - parent.getTop()) * 133 / refHeight;
			}

			lockView.setImageResource(R.drawable.lock);
			// The alpha byte is zero, so the background is fully transparent.
			lockView.setBackgroundColor(0x00FF0000);
			lockView.setLayoutParams(new FrameLayout.LayoutParams(lockWidth, lockHeight, Gravity.RIGHT));

			if (useOpenListener) {
				lockView.setOnClickListener(openListener);
			} else {
				lockView.setOnClickListener(lockListener);
				// At 128 of 255 the lock shows half-transparent until a tap raises it to full
				// opacity during the fade.
				lockView.setAlpha(128);
			}
			parent.addView(lockView);
		}
	}

	public void openPublication() {
		Intent readerIntent = new Intent(context, activityClass);
		readerIntent.putExtra("publicationId", publicationId);
		readerIntent.putExtra("externalStoragePath", externalStoragePath);
		readerIntent.putExtra("is_demo", isDemo);

		// The context must be an Activity, or this cast throws ClassCastException.
		Activity activity = (Activity) context;

		activity.startActivityForResult(readerIntent, 99);
	}

	public void addStartView(ViewGroup parent, boolean phone, int refWidth, int refHeight) {
		pending = false;

		// The start view is created once, and only when an extra listener was supplied.
		if (startView == null && extraListener != null) {

			startView = new ImageView(context);
			startView.setId(68);
			startView.setScaleType(ScaleType.FIT_START);
			startView.setClickable(true);
			int startWidth, startHeight;

			if (phone) {
				startWidth = (parent.getRight() - parent.getLeft()) * 71 / refWidth;
				startHeight = (parent.getBottom() - parent.getTop()) * 60 / refHeight;
			} else {
				startWidth = (parent.getRight() - parent.getLeft()) * 158 / refWidth;
				startHeight = (parent.getBottom() - parent.getTop()) * 133 / refHeight;
			}

			startView.setImageResource(R.drawable.start);
			startView.setBackgroundColor(0x00FF0000);
			startView.setLayoutParams(new FrameLayout.LayoutParams(startWidth, startHeight, Gravity.LEFT));

			startView.setOnClickListener(extraListener);

			parent.addView(startView);
		}

	}

	/**
	 * Each listener is null-checked before reset, since extraListener is null unless the longer
	 * constructor got one.
	 */
	public void resetListeners() {
		if (lockListener != null) {
			lockListener.reset();
		}
		if (openListener != null) {
			openListener.reset();
		}
		if (extraListener != null) {
			extraListener.reset();
		}
	}

	private class FadeClickListener extends OneShotClickListener {
		/**
		 * With start and end opacity both 1, the animation changes nothing visible, so it works as
		 * a three-second timer whose callbacks set the flag and the lock's alpha.
		 */
		private AlphaAnimation fadeAnimation = new AlphaAnimation(1, 1);
		{
			fadeAnimation.setDuration(3000);
			fadeAnimation.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
					animating = true;
					lockView.setAlpha(255);
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					animating = false;
					lockView.setAlpha(128);
				}
			});
		}

		@Override
		public void performOnce() {
			// A tap while the timer runs opens the reader and leaves the listener spent until
			// resetListeners. A tap outside the timer starts it and calls reset, so the second tap
			// still gets through.
			if (animating) {
				if (lockView != null) {
					lockView.setAlpha(128);
				}
				openPublication();
			} else {
				if (lockView != null) {
					lockView.startAnimation(fadeAnimation);
				}
				reset();
			}
		}

	}

	/**
	 * Opens the reader on the first tap, with no fade step.
	 */
	private class OpenClickListener extends OneShotClickListener {

		@Override
		public void performOnce() {
			openPublication();
		}

	}
}
