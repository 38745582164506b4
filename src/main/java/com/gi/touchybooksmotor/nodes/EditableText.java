package com.gi.touchybooksmotor.nodes;

/**
 * A node that shows text, which can be changed after it is built.
 */
public interface EditableText {
	/**
	 * Replaces the shown text after the node has been built.
	 */
	void setText(String text);
}
