/*
 * One key of an instrument: its note is the part of its name after the underscore, and its child
 * named highlight_<note> shows guidance. onEnter wraps that child's touch action in a sequence
 * ending with a CCCallFunc to the parent's advanceHighlight, passing this note. runActionNamed
 * forwards "touch" to every child, so touching the key reports the note to the instrument.
 * InstrumentActor calls setHighlightState and hideHighlight to drive the highlight child.
 */
package com.gi.touchybooksmotor.instruments;

import com.gi.touchybooksmotor.actions.GIActionSequence;
import com.gi.touchybooksmotor.actions.GIActionWrapper;
import com.gi.touchybooksmotor.actors.Actor;
import com.gi.touchybooksmotor.factory.ActionFactory;
import com.gi.touchybooksmotor.scene.SceneLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class KeyActor extends Actor
{
	private String noteName;
	private String highlightName;

	public KeyActor(String actorName, HashMap<String, Object> definition)
	{
		super(actorName, definition);
		touchable = true;

		// A name such as piano_C4 gives noteName C4 and highlightName highlight_C4; the assert
		// checks for exactly two parts only when assertions are enabled.
		String[] splitName = actorName.split("_");
		assert splitName.length == 2 : "The name of the key must be {instrument_name}_{note}";
		noteName = splitName[1];
		highlightName = String.format("%s_%s", "highlight", noteName);
	}

	@Override
	public void onEnter()
	{
		SceneLoader loader = SceneLoader.getInstance();
		for(Actor actor : children)
		{
			if (actor.getName().equalsIgnoreCase(highlightName))
			{
				// After the highlight's touch animation, a CCCallFunc on the instrument follows,
				// so finishing the highlight calls back into the parent with the note played.
				loader.runSceneAnimations("touch", scene, actor);
				GIActionWrapper touchAction = null;
				GIActionWrapper[] touchActions = (GIActionWrapper[])actor.getActions().get("touch");
				if (touchActions != null)
					touchAction = touchActions[0];

				HashMap<String, Object> actionDefinition = new HashMap<String, Object>();
				actionDefinition.put("type", "CCCallFunc");
				List<Object> parameters = new ArrayList<Object>();
				parameters.add(parent.getName());
				parameters.add("advanceHighlight");
				parameters.add(noteName);
				actionDefinition.put("parameters", parameters);
				GIActionWrapper callFunc = ActionFactory.getInstance().createAction(null, actionDefinition, actor);

				// Only the first of the highlight's touch actions is kept; the new one-element
				// array replaces them under "touch".
				touchActions = new GIActionWrapper[1];
				touchActions[0] = new GIActionSequence("labelSequence", actor, touchAction, callFunc);
				actor.addActions(touchActions, "touch");
			}
		}
		super.onEnter();
	}

	@Override
	public void runActionNamed(String actionName)
	{
		// touch is forwarded to every child, highlight included, before the base class handles it.
		if (actionName.equalsIgnoreCase("touch"))
		{
			for(Actor actor : children)
				actor.runActionNamed("touch");
		}
		super.runActionNamed(actionName);
	}

	public void setHighlightState(Boolean isCorrect)
	{
		for(Actor actor : children)
		{
			if (actor.getName().equalsIgnoreCase(highlightName))
			{
				if (isCorrect)
					actor.runActionNamed("blink");									
				else
					actor.runActionNamed("guide");
			}
		}
	}

	public void hideHighlight()
	{
		for(Actor actor : children)
		{
			if (actor.getName().equalsIgnoreCase(highlightName))
				actor.getNode().setScale(0.0f);
		}
	}

	public String getNoteName()
	{
		return noteName;
	}
}
