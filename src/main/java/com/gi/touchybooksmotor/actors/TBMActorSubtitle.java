/*
 * Plays timed subtitle cues read from "<name>_subs.srt" as child actors of this actor. The
 * start_subtitles action calls play, which resets the indices and schedules update every frame;
 * update adds up elapsed milliseconds, hides the shown cue once its end time passes and shows the
 * next cue once its start time is reached, as a child named after the cue index. Copies of the
 * subtitleAppear and subtitleDisappear templates picked up in setScene run on each child, and
 * after the last cue the actor either waits loopDelay seconds and restarts or unschedules itself.
 */
package com.gi.touchybooksmotor.actors;

import com.gi.touchybooksmotor.actions.GIActionSequence;
import com.gi.touchybooksmotor.actions.GIActionWrapper;
import com.gi.touchybooksmotor.facade.FacadeTypes;
import com.gi.touchybooksmotor.factory.ActionFactory;
import com.gi.touchybooksmotor.factory.ActorFactory;
import com.gi.touchybooksmotor.nodes.ActorNode;
import com.gi.touchybooksmotor.scene.SceneLoader;
import com.gi.touchybooksmotor.settings.ResourceLocator;
import com.gi.touchybooksmotor.subtitle.SubtitleReader;
import com.gi.touchybooksmotor.subtitle.SubtitleReader.SubtitleLine;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.cocos2d.actions.CCScheduler;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;

public class TBMActorSubtitle extends Actor 
{
	private static final String	TBM_ACTOR_SUBTITLE_CONFIG_KEY_PLAY_IN_LOOP		        = "playInLoop";
	private static final String TBM_ACTOR_SUBTITLE_CONFIG_KEY_LOOP_DELAY				= "loopDelay";	
	private static final String TBM_ACTOR_SUBTITLE_CONFIG_KEY_INITIAL_OPACITY           = "initialOpacity";
	
	private static final String TBM_ACTOR_SUBTITLE_ACTION_START = "start_subtitles";
	
	private static final String SUB_APPEAR_ACTION_NAME = "subtitleAppear";
	private static final String SUB_DISAPPEAR_ACTION_NAME = "subtitleDisappear";
	
	private boolean		playInLoop;
	private Float		loopDelay;
	private Float		initialOpacity;
	
	/**
	 * Cue times are compared directly with elapsed, so they are in milliseconds.
	 */
	private List<SubtitleLine> subtitlesInfo = new ArrayList<SubtitleLine>();
	/**
	 * Maps cue text to texture name; stays null when the file path does not resolve, in which case
	 * there are no cues to use it.
	 */
	private HashMap<String, String> subtitlesTextures;
	/**
	 * -1 when no cue is shown, otherwise the index of the shown cue.
	 */
	private Integer	currentSubtitleIndex;
	/**
	 * Equals the cue count once every cue has been shown.
	 */
	private Integer	nextSubtitleIndex;
	/**
	 * Milliseconds since play, or since the loop wait began.
	 */
	private float   elapsed;
	/**
	 * Centre of this actor's content as "x,y", used as each child's position.
	 */
	private String 	childrenPosition;
	/**
	 * Set by play and cleared on the first update.
	 */
	private Calendar playOrderTimeStamp;
	private boolean waitingForLoop;
	
	private GIActionWrapper appearAction;
	private GIActionWrapper disappearAction;
	
	
	public TBMActorSubtitle(String name,
							HashMap<String, Object> data)
	{
		super(name, data);
		// For name "intro" the file looked up is "intro_subs.srt".
		String subtitlesFile = String.format("%s_subs.srt", name);
		subtitlesFile = ResourceLocator.getInstance().resolveResourcePath(subtitlesFile, FacadeTypes.ResourceType.TBMFacadeResourceTypeData);
		// Without a resolvable file the cue list stays empty, so playback finishes at once.
		if (subtitlesFile != null)
		{
			SubtitleReader reader = new SubtitleReader(subtitlesFile);
			List<SubtitleLine> cues = new ArrayList<SubtitleReader.SubtitleLine>();
			try 
			{
				cues = reader.readCues();
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
			subtitlesInfo = cues;
			subtitlesTextures = new HashMap<String, String>();
		}
	
		this.playInLoop = false;
		this.loopDelay = 0.0f;
		this.initialOpacity = 255.0f;
		
		Object value;
		value = data.get(TBM_ACTOR_SUBTITLE_CONFIG_KEY_PLAY_IN_LOOP);
		if (value != null)
		{
			// The cast needs a Boolean value; a String here throws ClassCastException.
			playInLoop = (Boolean)value;
		}

		value = data.get(TBM_ACTOR_SUBTITLE_CONFIG_KEY_LOOP_DELAY);
		if (value != null)
		{
			// Accepts a numeric string or a Float; any other type keeps the default.
			if (value instanceof String)
				loopDelay = Float.parseFloat((String)value);
			else if (value instanceof Float)
				loopDelay = (Float)value;
		}

		value = data.get(TBM_ACTOR_SUBTITLE_CONFIG_KEY_INITIAL_OPACITY);
		if (value != null)
		{
			if (value instanceof String)
				initialOpacity = Float.parseFloat((String)value);
			else if (value instanceof Float)
				initialOpacity = (Float)value;
		}
	}
	
	@Override
	public ActorNode createNodeFromData(HashMap<String, Object> data) 
	{
		ActorNode actorNode = super.createNodeFromData(data);
		if (actorNode != null)
		{
			CGSize size = actorNode.getContentSize();
			// For a 300 by 81 content size this gives middle (150, 41), stored as
			// "150.000000,41.000000"; Locale.US keeps the dot as decimal separator.
			int textureMiddleX = Math.round(size.width / 2);
			int textureMiddleY = Math.round(size.height / 2);
			CGPoint middle = CGPoint.make(textureMiddleX, textureMiddleY);
			this.childrenPosition = String.format(java.util.Locale.US, "%f,%f", middle.x, middle.y);
		}
		return actorNode;
	}
	
	@Override 
	public void setScene(BaseScene scene)
	{
		super.setScene(scene);
		if (scene != null)
		{
			SceneLoader loader = SceneLoader.getInstance();
			// After these calls, element 0 of each name's entry in the actions map is kept as the
			// template copied onto every subtitle child.
			loader.runSceneAnimations(SUB_APPEAR_ACTION_NAME, scene, this);
			loader.runSceneAnimations(SUB_DISAPPEAR_ACTION_NAME, scene, this);
			this.appearAction = this.actions.get(SUB_APPEAR_ACTION_NAME)[0];					
			this.disappearAction = this.actions.get(SUB_DISAPPEAR_ACTION_NAME)[0];					
		}
	}
	
	@Override
	public void prepareForExit()
	{
		// Stops update calls before the base class tears down.
		CCScheduler.sharedScheduler().unscheduleUpdate(this);
		super.prepareForExit();
	}
	
	@Override
	public void onEnter()
	{
		super.onEnter();
	}
	
	@Override
	public void runActionNamed(String actionName) 
	{
		if (actionName.equalsIgnoreCase(TBM_ACTOR_SUBTITLE_ACTION_START)) {
			play();
		} else {
			super.runActionNamed(actionName);
		}
	}
	
	public void reset()
	{
		elapsed = 0.0f;
		currentSubtitleIndex = -1;
		nextSubtitleIndex = 0;
		waitingForLoop = false;
	}
	
	public void play()
	{
		reset();
		playOrderTimeStamp = Calendar.getInstance();
		// Priority 1 and not paused, so update runs every frame until it is unscheduled.
		CCScheduler.sharedScheduler().scheduleUpdate(this, 1, false);
	}
		
	public void update(float dt)
	{
		if (playOrderTimeStamp != null)
		{
			// The first tick after play adds the wall-clock milliseconds since play instead of dt,
			// so any delay before scheduling took effect is counted.
			elapsed += Calendar.getInstance().getTimeInMillis() - playOrderTimeStamp.getTimeInMillis();
			playOrderTimeStamp = null;
		}
		else
		{
			// dt is in seconds; dt 0.016 adds 16 ms.
			elapsed += dt * 1000;
		}

		if (waitingForLoop)
		{
			// loopDelay is in seconds and elapsed in milliseconds; unset, it is 0.
			if (elapsed >= (1000.0f * this.loopDelay))
			{
				reset();
			}
		}
		else
		{
			// Check finalization
			boolean finished = nextSubtitleIndex >= subtitlesInfo.size();
			// Reference to current subtitle
			SubtitleLine current = (currentSubtitleIndex >= 0) ? subtitlesInfo.get(currentSubtitleIndex) : null;
			// Reference to next subtitle
			SubtitleLine next = (!finished) ? subtitlesInfo.get(nextSubtitleIndex) : null;
			// Check hide of current
			if (current != null && elapsed >= current.getEndTime())
			{
				// Hide & clear index
				hideSubtitle(current, currentSubtitleIndex);
				currentSubtitleIndex = -1;
			}
			// Finished once the last cue is hidden, or at once when there are no cues
			if (finished && currentSubtitleIndex < 0)
			{
				if (this.playInLoop)
				{
					// Wait for the loop delay before starting again
					waitingForLoop = true;
					// Restarts the clock so the loop delay counts from when the last cue was
					// hidden.
					elapsed = 0.0f;
				}
				else
				{
					CCScheduler.sharedScheduler().unscheduleUpdate(this);
				}
			}
			// Check show of next
			if (next != null && elapsed >= next.getStartTime())
			{
				// Only one cue is shown per tick, and a cue still shown when the next one starts
				// (overlapping cues) gives way to it.
				if (currentSubtitleIndex >= 0)
					hideSubtitle(current, currentSubtitleIndex);
				// Cues at 0–2000 and 1500–3000 ms: at elapsed 1500 the first is hidden just above
				// before index 1 is shown.
				currentSubtitleIndex = nextSubtitleIndex;
				showSubtitle(next, currentSubtitleIndex);
				nextSubtitleIndex ++;
			}
		}
	}
	
	public String nameForSubtitleAtIndex(Integer i)
	{
		// For name "intro" and index 0 this gives "intro_sub_1"; hideSubtitle finds the child by
		// the same name.
		String subtitleName = String.valueOf(name);
		subtitleName = subtitleName.concat("_sub_");
		subtitleName = subtitleName.concat(String.valueOf(i+1));
		return subtitleName;
	}
	
	public String textureForSubtitle(SubtitleLine subtitle, Integer i)
	{
		// Cues with equal text share the texture name of the first one shown, so a line first seen
		// at index 1 keeps "intro_sub_2" later.
		String textureName = this.subtitlesTextures.get(subtitle.getText());
		if (textureName == null) {
			textureName = nameForSubtitleAtIndex(i);
			this.subtitlesTextures.put(subtitle.getText(), textureName);
		}
		return textureName;
	}
	
	public void showSubtitle(SubtitleLine subtitle, Integer i)
	{
		String name = nameForSubtitleAtIndex(i);
		
		HashMap<String, Object> subtitleData = new HashMap<String, Object>();
		subtitleData.put("image", textureForSubtitle(subtitle, i));
		subtitleData.put("automaticPosition", false);
		subtitleData.put("anchor", "0.5,0.5");
		subtitleData.put("position", this.childrenPosition);

		// Opacity is passed only when it differs from 255, as a string such as "128.0".
		if (this.initialOpacity != 255)
			subtitleData.put("opacity", this.initialOpacity.toString());
			
		ActorFactory factory = ActorFactory.getInstance();
		Actor subtitleActor = factory.createActor(name, subtitleData);
		this.addChild(subtitleActor);
		
		if (this.appearAction != null)
		{
			// Each child gets its own copy of the appear template, owned by that child.
			GIActionWrapper copy = (GIActionWrapper)appearAction.copyWithOwner(subtitleActor);
			subtitleActor.runAction(copy);
		}
	}
	
	public void hideSubtitle(SubtitleLine subtitle, Integer i)
	{
		String name = nameForSubtitleAtIndex(i);
		// If no child by this name exists, nothing is done.
		Actor subtitleActor = this.childByName(name);
		if (subtitleActor != null)
		{
			ActionFactory factory = ActionFactory.getInstance();
			GIActionWrapper action = null;		
			HashMap<String, Object> removeData = new HashMap<String, Object>();
			removeData.put("type", "CCRemoveActor");
			// The child is removed, after the disappear animation when there is one.
			action = factory.createAction("remove_action", removeData, subtitleActor);
			if(this.disappearAction != null)
			{
				GIActionWrapper copy = (GIActionWrapper)disappearAction.copyWithOwner(subtitleActor);
				// The disappear copy runs first, then the removal.
				GIActionSequence sequence = new GIActionSequence("dissapear_sequence", subtitleActor, copy, action);
				action = sequence;
			}
			if (action != null && !action.equals(""))
			{
				subtitleActor.runAction(action);
			}
			
		}
	}
	
	public boolean isPlayInLoop() {
		return playInLoop;
	}

	public void setPlayInLoop(boolean playInLoop) {
		this.playInLoop = playInLoop;
	}

	public Float getLoopDelay() {
		return loopDelay;
	}

	public void setLoopDelay(Float loopDelay) {
		this.loopDelay = loopDelay;
	}

	public Float getInitialOpacity() {
		return initialOpacity;
	}

	public void setInitialOpacity(Float initialOpacity) {
		this.initialOpacity = initialOpacity;
	}
}
