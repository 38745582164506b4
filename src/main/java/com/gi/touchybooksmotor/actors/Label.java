package com.gi.touchybooksmotor.actors;

import com.gi.touchybooksmotor.nodes.NodeCreator;

import java.util.HashMap;

/** A text actor ("fontName" or "fontFile" in its data) whose text can be changed. */
public class Label extends Actor {

	public Label(String name, HashMap<String, Object> params) {
		super(name, params);
	}

	public void setText(String text) {
		if (node instanceof NodeCreator)
			((NodeCreator) node).setText(text);
	}
}
