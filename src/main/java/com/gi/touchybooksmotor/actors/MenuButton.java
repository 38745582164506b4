package com.gi.touchybooksmotor.actors;

import com.gi.touchybooksmotor.actors.listeners.ActorListener;
import com.gi.touchybooksmotor.actors.listeners.ButtonNavigationListener;

import java.util.HashMap;

/**
 * A page button of a navigation page ("image", and "selectedImage" shown while pressed). A tap
 * tells the listener it is attached to; the static handlers turn the page through the page's
 * ActorListener.
 */
public class MenuButton extends Actor {
	private ButtonNavigationListener listener;
	private String image;
	private String selectedImage;

	public MenuButton(String name, HashMap<String, Object> params) {
		super(name, params);
		// Set so taps reach the button.
		touchable = true;
		image = (String) params.get("image");
		selectedImage = (String) params.get("selectedImage");
	}

	public void attachTo(ButtonNavigationListener listener) {
		this.listener = listener;
	}

	// a tap shows the pressed image and tells the listener
	@Override
	public void runActionNamed(String actionName) {
		// Without a listener a touch neither swaps the image nor notifies anyone. The action still
		// runs below.
		if ("touch".equals(actionName) && listener != null) {
			if (selectedImage != null)
				changeTexture(selectedImage);
			listener.onNavigate(this);
		}
		// Runs for every action name, after the listener.
		super.runActionNamed(actionName);
	}

	// back to the unpressed image
	public void reset() {
		if (image != null)
			changeTexture(image);
	}

	public static boolean handlePrevTap(NavigationScene scene) {
		ActorListener pageListener = scene.getListener();
		// False when the page has no listener.
		return pageListener != null && pageListener.onEnter(scene);
	}

	public static boolean handleNextTap(NavigationScene scene) {
		ActorListener pageListener = scene.getListener();
		return pageListener != null && pageListener.onExit(scene);
	}

	public static void handleRewindTap(NavigationScene scene) {
		// Does nothing when the page has no listener.
		if (scene.getListener() != null)
			scene.getListener().onRestart(scene);
	}
}
