package com.gi.touchybooksmotor.actions;

/**
 * The callbacks a CCCallFunc action can run, each one a public no-argument method found by name.
 */
public interface IGIActionCallback {
	/**
	 * GIActionCallFunc.selectorFor matches these names to action types, so renaming a method stops
	 * the matching "CC" type from being a callback.
	 */
	void enableActor();
	void animateActor();
	void stopActorAnimation();
	void changeScene();
	void nextScene();
	void prevScene();
	void pushScene();
	void popScene();
	void popAllScenes();
	void removeActor();
	void enableBGMusic();
	void changeBGMusic();
	void playSound();
	void stopSound();
	void stopAllSounds();
	void particleChange();
	void particleStop();
	void particleStart();
	void dropEnd();
	void highlight();
	void zIndexChange();
	void changeState();
	void changeTexture();
	void vibrate();
	void readModeChange();
	void performCustomAction();
	void performCallback();
}
