/*
 * Builds one cocos2d action that runs several engine actions. The parts come either from wrappers
 * passed in or from action maps in the parameters, which the ActionFactory turns into wrappers.
 * configureActionNode gathers each part's node and hands them to combine, which a subclass
 * overrides to change how the parts run, as GIActionSpawn does.
 */
package com.gi.touchybooksmotor.actions;

import com.gi.touchybooksmotor.actors.Actor;
import com.gi.touchybooksmotor.factory.ActionFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.cocos2d.actions.base.CCAction;
import org.cocos2d.actions.base.CCFiniteTimeAction;
import org.cocos2d.actions.interval.CCSequence;

/**
 * Runs actions one after the other: the given wrappers, or (from data, type "CCSequence") the
 * actions described in "parameters".
 */
public class GIActionSequence extends GIActionWrapper {
	/**
	 * Set only by the varargs constructor; when it is set, the parameters are not read.
	 */
	protected GIActionWrapper[] wrappers;

	public GIActionSequence(final String name, final Actor owner) {
		super(name, owner);
	}

	public GIActionSequence(final String name, final HashMap<String, Object> data, final Actor owner) {
		super(name, data, owner);
	}

	public GIActionSequence(final String name, final Actor owner, final GIActionWrapper... wrappers) {
		super(name, owner, wrappers);
		// This must be assigned before configureActionNode, which reads it.
		this.wrappers = wrappers;
		configureActionNode();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void configureActionNode() {
		List<CCFiniteTimeAction> parts = new ArrayList<CCFiniteTimeAction>();
		if (wrappers != null) {
			for (GIActionWrapper wrapper : wrappers) {
				// Wrappers without a node are left out, so a sequence of three with one empty
				// wrapper runs two.
				if (wrapper != null && wrapper.getActionNode() != null)
					parts.add((CCFiniteTimeAction) wrapper.getActionNode());
			}
		} else if (actionParameters != null) {
			for (Object param : actionParameters) {
				// entries that are not action maps (an import that was not found) are skipped
				if (param instanceof HashMap) {
					GIActionWrapper wrapper = ActionFactory.getInstance().createAction(null, (HashMap<String, Object>) param, owner);
					if (wrapper != null && wrapper.getActionNode() != null)
						parts.add((CCFiniteTimeAction) wrapper.getActionNode());
				}
			}
		}
		// With no parts there is no action; a single part is combined with an empty rest.
		cc2dAction = parts.isEmpty() ? null : combine(parts.get(0), parts.subList(1, parts.size()).toArray(new CCFiniteTimeAction[0]));
	}

	protected CCAction combine(CCFiniteTimeAction first, CCFiniteTimeAction[] rest) {
		return CCSequence.actions(first, rest);
	}
}
