package com.gi.touchybooksmotor.managers.navigation;

/**
 * A page lock: asked before the page turns forward (next) or back (previous); false keeps the page.
 */
public interface Navigable {
	/**
	 * True lets the page turn forward; false keeps it.
	 */
	boolean next();

	boolean previous();
}
