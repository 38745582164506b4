package com.gi.touchybooksmotor.actors.listeners;

import com.gi.touchybooksmotor.actors.MenuButton;

/** Told when one of its menu buttons is tapped. */
public interface ButtonNavigationListener {
	/**
	 * Called after the pressed image is shown and before the button's touch action runs.
	 */
	void onNavigate(MenuButton button);
}
