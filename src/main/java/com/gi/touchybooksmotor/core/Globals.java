package com.gi.touchybooksmotor.core;

import com.gi.touchybooksmotor.managers.SceneCreator;

import java.util.ArrayList;
import java.util.List;

/**
 * Engine-wide registrations: the app adds its own scene creators here, which SceneFactory asks
 * for scene types it doesn't know.
 */
public class Globals {
	/**
	 * Shared and unsynchronized; a creator added later only takes part in lookups made after it.
	 */
	public static List<SceneCreator> sceneCreators = new ArrayList<SceneCreator>();
}
