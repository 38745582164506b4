package com.gi.touchybooksmotor.managers;

import com.gi.touchybooksmotor.actors.BaseScene;

import java.util.HashMap;

/**
 * Builds a scene for a scene type (class name) from the book data; returns null when it can't.
 */
public interface SceneCreator {
	/**
	 * Returns null for a type this creator doesn't build.
	 */
	BaseScene createSceneFromClass(String className, String name, HashMap<String, Object> options);
}
