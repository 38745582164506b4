/*
 * An actor that plays its "success" or "fail" named action so it can show the result of a game
 * step.
 */
package com.gi.touchybooksmotor.games;

import com.gi.touchybooksmotor.actors.Actor;

import java.util.HashMap;

public class ResultActor extends Actor {

	public ResultActor(String nodeNamed, HashMap<String, Object> data) {
		super(nodeNamed, data);
	}

	public void playSuccess() {
		runActionNamed("success");
	}
	
	public void playFail() {
		runActionNamed("fail");
	}
}
