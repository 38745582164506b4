/*
 * Declares how to start scenes from a settings map, reload them, and read the current scene.
 */
package com.gi.touchybooksmotor.managers;

import com.gi.touchybooksmotor.actors.BaseScene;

import java.util.HashMap;

public interface SceneController {
    void init(HashMap<String, Object> settings);
    BaseScene getCurrentActor();
    String getCurrentName();
    void reload();
}
