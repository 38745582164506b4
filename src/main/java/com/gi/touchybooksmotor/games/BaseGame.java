/*
 * Base scene for games. It turns off autoplay and highlighting, checks preconditions, then runs
 * the prepareGame hook before normal scene entry. A "reset" action reloads resources through
 * ResourceLocator.
 */
package com.gi.touchybooksmotor.games;

import com.gi.touchybooksmotor.actors.BaseScene;
import com.gi.touchybooksmotor.settings.ResourceLocator;

import java.util.HashMap;

public class BaseGame extends BaseScene {

	@Override
	public void runActionNamed(String action) {
		// "reset" is consumed here and never reaches the superclass; every other action is passed
		// on unchanged.
		if ("reset".equalsIgnoreCase(action)) {
			resetGame();
		} else {
			super.runActionNamed(action);
		}
	}

	public BaseGame(String nodeNamed, HashMap<String, Object> data) {
		super(nodeNamed, data);
		ignoresAutoplay = true;
	}
	@Override
	public void onEnter() {
		// Preconditions are checked before prepareGame, and prepareGame runs before super.onEnter.
		// Subclasses therefore finish setting up before the base scene enters. The assert only
		// fails when assertions are enabled.
		Boolean valid = checkPreconditions();
		assert valid == true : "Game preconditions not satisfied";
		prepareGame();
		super.onEnter();
	}
	
	public Boolean checkPreconditions() {
		return true;
	}

	public void prepareGame() {
	}

	@Override
	public boolean shouldPerformHighlight() {
		return false;
	}

	public void winGame() {
		// "win" is not intercepted above, so it runs through the superclass's named-action
		// handling.
		runActionNamed("win");
	}
	
	public void resetGame() {
		ResourceLocator.manager.reload();
	}
}
