/*
 * Base for actions read from scene data: the data constructor parses duration, parameters, type
 * and automaticPosition, calls the subclass's configureActionNode to build the cocos2d action,
 * then puts a playSound call in front when a sound is given. Copies are made by reflection through
 * the subclass's (String, Actor) constructor; the fields are then copied and configureActionNode
 * is run again, so a subclass needs that constructor and a configureActionNode that works from the
 * fields alone. The nCopies counter, bumped under a lock on the source wrapper, gives copies
 * numbered names such as "jump_copy_1".
 */
package com.gi.touchybooksmotor.actions;

import com.gi.touchybooksmotor.actors.Actor;

import java.util.ArrayList;
import java.util.HashMap;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.actions.instant.CCCallFunc;
import org.cocos2d.actions.interval.CCSequence;

public abstract class GIActionWrapper implements IGIActionWrapper
{
	protected String			name;
	protected String			actionType;
	/**
	 * 0 when the data has no duration or it fails to parse.
	 */
	protected Float				actionDuration;
	protected ArrayList<Object> actionParameters;
	protected String			actionSound;
	protected Actor				owner;
	protected CCAction			cc2dAction;
	/**
	 * Defaults to true unless the data's automaticPosition value says otherwise.
	 */
	protected boolean			actionAutomaticPosition;

	/**
	 * Starts at 1 and rises by one for each successful copy.
	 */
	private Integer nCopies = 1;
	
	public abstract void configureActionNode();
	
	public GIActionWrapper(final String name, final Actor owner)
	{
		this.actionAutomaticPosition = true;
		this.name = name;
		this.owner = owner;
	}
	
	@SuppressWarnings("unchecked")
	public GIActionWrapper(final String name, final HashMap<String, Object> data, final Actor owner)
	{
		this(name, owner);
		String duration;
		this.actionDuration = 0.0F;
		if (data.get("duration") != null)
		{
			duration = (String)data.get("duration");
			// Accepts a decimal comma, so "1,5" becomes "1.5" and parses as 1.5.
			duration = duration.replaceAll(",", "\\.");
			try
			{
				this.actionDuration = Float.parseFloat(duration);
			}
			catch (Exception e) 
			{
				this.actionDuration = 0.0f;
			}
		}
		try
		{
			// A value that is not an ArrayList throws ClassCastException, which is printed and
			// leaves the parameters null.
			this.actionParameters	= (ArrayList<Object>)data.get("parameters");
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		
		String type = (String)data.get("type");
		if (type != null)
		{
			this.actionType = new String(type);
		}

		String automaticPosition = (String)data.get("automaticPosition");
		if (automaticPosition != null)
		{
			this.actionAutomaticPosition = Boolean.parseBoolean(automaticPosition);	
		}
		
		this.cc2dAction = null;
		// Runs only after every field is set because subclasses read them; the sound is added
		// afterwards so it wraps the built action.
		this.configureActionNode();
		this.setActionSound(data.get("sound"));
	}
	
	public GIActionWrapper(final String name, final Actor owner, final GIActionWrapper ... wrappers)
	{
		this(name, owner);
	}
	
	@Override
	public Object copyWithZone()
	{
		return copyWithOwner(null);
	}
	
	@Override
	public Object copyWithOwner(Actor newOwner)
	{
		GIActionWrapper wrapperCopy = null;

		synchronized (this)
		{
			try 
			{
				// Needs a public (String, Actor) constructor on the runtime class; if there is
				// none the exception is printed and null is returned.
				wrapperCopy = this.getClass().getConstructor(String.class, Actor.class).newInstance(name+"_copy_"+nCopies, newOwner);
				nCopies++;
			}
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
		if (wrapperCopy != null)
		{
			wrapperCopy.setActionDuration(this.actionDuration);
			wrapperCopy.setActionsParameters(this.actionParameters);
			wrapperCopy.setActionType(this.actionType);
			wrapperCopy.setActionAutomaticPosition(this.actionAutomaticPosition);
			// Builds a fresh cocos2d action for the copy instead of sharing the original's node.
			wrapperCopy.configureActionNode();
			wrapperCopy.setActionSound(this.actionSound);
		}

		return wrapperCopy;
	}

	private void setActionSound(Object sound)
	{
		// Returns without change for null or for the very same string object already stored,
		// compared by reference.
		if ((sound == null) || (sound == this.actionSound))
			return;
		
		this.actionSound = new String((String)sound);
		if (this.actionSound != null)
		{
			// Plays the sound first, then runs the built action; the cast needs cc2dAction to be a
			// CCFiniteTimeAction.
			this.cc2dAction = CCSequence.actions(CCCallFunc.action(new GIActionCallback (this.actionSound), "playSound"), (CCFiniteTimeAction)this.cc2dAction);
		}
	}
	
	@Override 
	public void setActionDuration(Float actionDuration)
	{
		this.actionDuration = actionDuration;
	}

	public void setActionAutomaticPosition(boolean actionAutomaticPosition) {
		this.actionAutomaticPosition = actionAutomaticPosition;
	}

	@Override 
	public void setActionsParameters(ArrayList<Object> actionParameters)
	{
		if (this.actionParameters != actionParameters)
		{
			this.actionParameters = actionParameters;
		}
	}
	
	@Override 
	public void setActionType(String newType)
	{
		if (this.actionType != newType)
		{
			this.actionType = newType;
		}
	}
	
	@Override 
	public String getName()
	{
		return this.name;
	}
	
	@Override 
	public void setName(String name)
	{
		this.name = name;
	}
	
	@Override 
	public CCAction getActionNode()
	{
		return this.cc2dAction;
	}
	
	@Override 
	public void setActionNode(CCAction action)
	{
		this.cc2dAction = action;
	}
	
	@Override 
	public void setCc2dAction(CCAction cc2dAction) 
	{
		this.cc2dAction = cc2dAction;
	}

	@Override 
	public void setOwner(Actor owner)
	{
		this.owner = owner;
	}

	/**
	 * Sets the number used in the next copy's name.
	 */
	public void setnCopies(Integer nCopies) 
	{
		this.nCopies = nCopies;
	}
}
