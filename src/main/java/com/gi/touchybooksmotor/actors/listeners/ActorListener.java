package com.gi.touchybooksmotor.actors.listeners;

import com.gi.touchybooksmotor.actors.NavigationScene;

/**
 * Told by a navigation page's buttons to turn the page: onEnter goes back, onExit goes on,
 * onRestart goes to the first page. The first two tell whether the page turned.
 */
public interface ActorListener {
	/**
	 * Its result is what MenuButton.handlePrevTap returns.
	 */
	boolean onEnter(NavigationScene scene);

	boolean onExit(NavigationScene scene);

	void onRestart(NavigationScene scene);
}
