/*
 * Touchable sprite actor for one difference to be found. Joining a scene through setScene adds it
 * to that DifferenceTracker's list, and the length of that list sizes the counter. Touches are
 * reported to the tracker, which counts them and may win the game, while other actions fall back
 * to the base actor.
 */
package com.gi.touchybooksmotor.differences;

import com.gi.touchybooksmotor.actors.BaseScene;
import com.gi.touchybooksmotor.factory.NodeFactory;
import com.gi.touchybooksmotor.factory.NodeFactory.NodeType;
import com.gi.touchybooksmotor.games.ResultActor;
import com.gi.touchybooksmotor.nodes.ActorNode;

import java.util.HashMap;

public class DifferenceItem extends ResultActor{

	private DifferenceTracker tracker;

	public DifferenceItem(String name, HashMap<String, Object> properties) {
		super(name, properties);
		this.touchable=true;
	}

	@Override
	public ActorNode createNodeFromData(HashMap<String, Object> data){
		return NodeFactory.getInstance().createNode(NodeType.TBMNodeFactorytNodeTypeSprite, data);
	}
	
	@Override
	public void runActionNamed(String actionName){
		/*
		 A touch disables the item so it can't be found twice, plays its success
		 feedback and reports the found difference to the tracker.
		 */
		
		if(actionName.equalsIgnoreCase("touch") ){
			this.active=false;
			this.playSuccess();
			this.tracker.onDifferenceTouched(this);
		}
		else{
			super.runActionNamed(actionName);
		}
	}
	
	@Override
	public void setScene(BaseScene scene){
		super.setScene(scene);
		// The scene must be a DifferenceTracker or this cast throws, and a MirrorDifferenceTracker
		// files items whose names end in "_mirror" separately.
		this.tracker=(DifferenceTracker)scene;
		this.tracker.addDifference(this);
	}
	
}
