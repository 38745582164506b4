package com.gi.touchybooksmotor.touch;

/**
 * Holds a shared static instance that can be cleared.
 */
public class TouchState {
	
	/**
	 * Cleared by clear(); nothing else in this class sets it.
	 */
	public static TouchState current;
	
	public static void clear() {
		current = null;
	}
}
