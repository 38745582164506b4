package com.gi.touchybooksmotor.actors;

import com.gi.touchybooksmotor.nodes.EditableText;

import java.util.HashMap;

/** A text actor ("fontName" or "fontFile" in its data) whose text can be changed. */
public class Label extends Actor {

	public Label(String name, HashMap<String, Object> params) {
		super(name, params);
	}

	public void setText(String text) {
		// The text is dropped when the node is not an EditableText.
		if (node instanceof EditableText)
			((EditableText) node).setText(text);
	}
}
