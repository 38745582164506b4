/*
 * Turns a song data file into a playable instrument made of KeyActor children. The constructor
 * parses the song's cues into noteNames and into repeatAction, a sequence that repeats forever.
 * For each cue it waits, then runs "touch" on the key named after the cue's note, and it ends with
 * a two-second pause and "songEnd" on the instrument itself. onEnter collects the KeyActor
 * children into noteActors; dispatchInput walks that list to route touches, and the mode switches
 * use it to hide highlights. runActionNamed moves between free, guided and play modes. In guided
 * mode the two advanceHighlight methods step currentNoteIndex through noteNames, and keys report
 * each played note back through the string overload.
 */
package com.gi.touchybooksmotor.instruments;

import com.gi.touchybooksmotor.actions.GIActionRepeatForever;
import com.gi.touchybooksmotor.actions.GIActionWrapper;
import com.gi.touchybooksmotor.actors.Actor;
import com.gi.touchybooksmotor.facade.FacadeTypes;
import com.gi.touchybooksmotor.subtitle.MidiTextParser;
import com.gi.touchybooksmotor.subtitle.model.Cue;
import com.gi.touchybooksmotor.settings.ResourceLocator;
import com.gi.touchybooksmotor.touch.TrackedInput;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class InstrumentActor extends Actor
{
	public enum InstrumentMode
	{
		TBMInstrumentModeFree,
		TBMInstrumentModeGuided,
		TBMInstrumentModePlay			
	}

	private String songName;
	private List<String> noteNames;
	private Integer currentNoteIndex;
	private InstrumentMode currentMode;
	private List<KeyActor> noteActors;
	private GIActionWrapper repeatAction;
	private Actor lastTouched = null;

	@SuppressWarnings("unchecked")
	public InstrumentActor(String actorName, HashMap<String, Object> definition)
	{
		super(actorName, definition);
		touchable = true;

		noteActors = new ArrayList<KeyActor>();

		// songMtx is read as the song's resource name; the assert only checks it when assertions
		// are enabled.
		Object valueObject = definition.get("songMtx");
		assert valueObject != null : "The instrument needs a song!";
		songName = (String)valueObject;

		// offset holds the start time, in seconds, of the previous cue; before the first cue it is
		// the optional songDelay, which makes the first delay shorter by that amount.
		float offset = 0.0f;
		valueObject = definition.get("songDelay");
		if (valueObject != null)
		{
			offset = Float.parseFloat((String)valueObject);
		}

		MidiTextParser parser = new MidiTextParser();
		List<Cue> cues;
		String fileName = ResourceLocator.getInstance().resolveResourcePath(songName, FacadeTypes.ResourceType.TBMFacadeResourceTypeData);
		try
		{
			cues = parser.parse(fileName);

            List<Object> actionsArray = new ArrayList<Object>();

            noteNames = new ArrayList<String>();
            for(Cue cue : cues)
            {
                // add sequence for this cue
                noteNames.add(String.format("%s%d", cue.getNote(), cue.getOctave()));

                // Delays are relative: each one is this cue's start in seconds minus offset.
                // Example: songDelay 0.5 with cues at 1000 ms and 1500 ms gives a delay of 0.5
                // (1.0 - 0.5) and then another of 0.5 (1.5 - 1.0).
                String startTime = String.format("%s", cue.getStartTime() / 1000f - offset);

                HashMap<String, Object> delayAction = new HashMap<String, Object>();
                delayAction.put("type", "CCDelayTime");
                delayAction.put("duration", startTime);

                offset = cue.getStartTime() / 1000f;

                List<Object> actionParams = new ArrayList<Object>();
                // The target is the key actor named {instrument}_{note}{octave}, the same form
                // KeyActor splits on; for example, an instrument "piano" and a C in octave 4 give
                // "piano_C4".
                actionParams.add(getName() + String.format("_%s%d", cue.getNote(), cue.getOctave()));
                actionParams.add("touch");

                HashMap<String, Object> animateAction = new HashMap<String, Object>();
                animateAction.put("type", "CCAnimateActor");
                animateAction.put("parameters", actionParams);

                actionsArray.add(delayAction);
                actionsArray.add(animateAction);
            }

            // After the last cue the sequence waits two seconds and then runs "songEnd" on this
            // instrument, which runActionNamed handles by running repeatAction.
            HashMap<String, Object> delayAction = new HashMap<String, Object>();
            delayAction.put("type", "CCDelayTime");
            delayAction.put("duration", "2f");

            List<Object> actionParams = new ArrayList<Object>();
            actionParams.add(getName());
            actionParams.add("songEnd");

            HashMap<String, Object> animateAction = new HashMap<String, Object>();
            animateAction.put("type", "CCAnimateActor");
            animateAction.put("parameters", actionParams);

            actionsArray.add(delayAction);
            actionsArray.add(animateAction);

            HashMap<String, Object> sequenceActions = new HashMap<String, Object>();
            sequenceActions.put("type", "CCSequence");
            sequenceActions.put("parameters", actionsArray);

            List<Object> repeatActionParams = new ArrayList<Object>();
            repeatActionParams.add(sequenceActions);
            repeatActionParams.add("parameters");

            HashMap<String, Object> repeatActionDef = new HashMap<String, Object>();
            repeatActionDef.put("type", "CCRepeatForever");
            repeatActionDef.put("parameters", repeatActionParams);

            // repeatAction, noteNames and currentNoteIndex are set only when parser.parse
            // succeeds; on an IOException or NumberFormatException the trace is printed and they
            // stay null. A currentNoteIndex of -1 means no note has been highlighted yet.
            repeatAction = new GIActionRepeatForever("Repeat", repeatActionDef, this);
            currentNoteIndex = -1;
		}
		catch (NumberFormatException e)
		{
			e.printStackTrace();
		}
		catch (IOException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public void onEnter()
	{
		// noteActors keeps the children's order, and dispatchInput offers touches from the last
		// key back to the first.
		for(Actor actor : children)
		{
			if (actor instanceof KeyActor)
				noteActors.add((KeyActor)actor);
		}
		super.onEnter();
	}

	@Override
	public void runActionNamed(String actionName)
	{
		// freeMode is always applied. guidedMode and playMode are applied only when the mode
		// changes; asking for the current mode again falls through to super.runActionNamed.
		if (actionName.equalsIgnoreCase("freeMode"))
		{
			currentMode = InstrumentMode.TBMInstrumentModeFree;
			node.stopAction(repeatAction);
			for(KeyActor key : noteActors)
				key.hideHighlight();
		}
		else if (actionName.equalsIgnoreCase("guidedMode") && currentMode != InstrumentMode.TBMInstrumentModeGuided)
		{
			currentMode = InstrumentMode.TBMInstrumentModeGuided;
			node.stopAction(repeatAction);
			for(KeyActor key : noteActors)
				key.hideHighlight();
			// Resetting to -1 makes advanceHighlight start at the first note and treat the last
			// note as the previous one.
			currentNoteIndex = -1;
			advanceHighlight();
		}
		else if (actionName.equalsIgnoreCase("playMode") && currentMode != InstrumentMode.TBMInstrumentModePlay)
		{
			currentMode = InstrumentMode.TBMInstrumentModePlay;
			for(KeyActor key : noteActors)
				key.hideHighlight();
			runAction(repeatAction);
		}
		else if (actionName.equalsIgnoreCase("songEnd"))
			runAction(repeatAction);
		else
			super.runActionNamed(actionName);
	}

	@Override
	public void dispatchInput(TrackedInput input)
	{
		// A state 5 input forgets which key was touched last.
		if (input.getState() == 5)
			lastTouched = null;

		// keys are checked from the topmost one down; a moving touch entering another key starts a new touch there
		for(Integer i = noteActors.size() - 1; i >= 0; i--)
		{
			Actor actor = noteActors.get(i);
			// containsPoint is true only when the last key touched has a "#" in its name and still
			// contains the current point; it stops a state 4 input from being re-offered as a new
			// state 3 input to the other keys.
			Boolean containsPoint = lastTouched != null && lastTouched.getName().contains("#") && lastTouched.getNode().containsPoint(input.getLastPoint());
			if ((input.getState() == 4) && (lastTouched != actor) && ! containsPoint)
			{
				// For a state 4 input over a key other than lastTouched, a fresh state 3 input
				// holding only the current point is sent. If the key finishes it, that key becomes
				// lastTouched and no lower key sees it; otherwise the loop moves on to the next
				// key.
				TrackedInput clonedInput = new TrackedInput();
				clonedInput.setState(3);
				clonedInput.addPoint(input.getLastPoint());
				actor.onInputReceived(clonedInput);
				if(clonedInput.getFinished())
				{
					lastTouched = actor;
					return;
				}
			}
			else
			{
				actor.onInputReceived(input);
				if (input.getFinished())
				{
					// Only a finished state 3 input records the key; other finished inputs end the
					// loop without changing lastTouched.
					if (input.getState() == 3)
						lastTouched = actor;
					return;
				}
			}
		}
	}

	// a key played in guided mode: the highlight moves on when it was the highlighted note
	public void advanceHighlight(String noteName)
	{
		// Reached through the CCCallFunc built in KeyActor.onEnter; a note that is not the current
		// one leaves the highlight where it is.
		if (currentMode == InstrumentMode.TBMInstrumentModeGuided && noteName.equalsIgnoreCase(noteNames.get(currentNoteIndex)))
			advanceHighlight();
	}

	public void advanceHighlight()
	{
		// lastIndex is the note being left, or the last note when starting from -1, and the index
		// wraps to 0 past the end. Example with notes [C4, C4, E4]: from index 0 it moves to 1,
		// and since note 1 equals note 0 the C4 keys get true.
		Integer lastIndex = currentNoteIndex == -1 ? noteNames.size() - 1 : currentNoteIndex;
		currentNoteIndex += 1;
		if (currentNoteIndex >= noteNames.size())
			currentNoteIndex = 0;

		String noteName = noteNames.get(currentNoteIndex);

		for(KeyActor key : noteActors)
		{
			// Every key whose note matches gets setHighlightState, with true when the new note
			// repeats the previous one; keys for other notes are not changed here.
			if (key.getNoteName().equalsIgnoreCase(noteName))
				key.setHighlightState(noteName.equalsIgnoreCase(noteNames.get(lastIndex)));
		}
	}
}
