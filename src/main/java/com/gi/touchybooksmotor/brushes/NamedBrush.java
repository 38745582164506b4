/*
 * Touchable sprite actor for one canvas brush. A touch asks its BrushCanvas scene to select it,
 * and the canvas hands the brush name and the drag setting to its painting canvas. setScene
 * registers it, and the canvas may keep it as the default brush or, when its actor name is
 * "rubber" in any letter case, as the rubber that paints in white.
 */
package com.gi.touchybooksmotor.brushes;

import com.gi.touchybooksmotor.actors.BaseScene;
import com.gi.touchybooksmotor.factory.NodeFactory;
import com.gi.touchybooksmotor.factory.NodeFactory.NodeType;
import com.gi.touchybooksmotor.games.ResultActor;
import com.gi.touchybooksmotor.nodes.ActorNode;

import java.util.HashMap;

public class NamedBrush extends ResultActor{

	private BrushCanvas canvas;
	private String brushName;
	/**
	 * This stays true unless the properties give a Boolean, and the canvas copies it with
	 * setDrawOnDragging whenever this brush becomes selected.
	 */
	private Boolean drawOnDragging=true;

	public NamedBrush(String name, HashMap<String, Object> properties) {
		super(name, properties);
		this.touchable=true;
		
		Object value = properties.get("brushName");
		if(value!=null){
			this.brushName = (String)value;
		}
		value=properties.get("drawOnDragging");
		if(value!=null){
			this.drawOnDragging=(Boolean)value;
		}
	}
	@Override

	public ActorNode createNodeFromData(HashMap<String, Object> data){
		return NodeFactory.getInstance().createNode(NodeType.TBMNodeFactorytNodeTypeSprite, data);
	};
	
	@Override
	public void runActionNamed(String actionName) {
		// A touch only notifies the canvas that this brush was selected;
		// every other action keeps the default behaviour.
		if(actionName.equalsIgnoreCase("touch") ){
			this.canvas.selectBrush(this);
		}
		else{
			super.runActionNamed(actionName);
		}
	}
	
	@Override
	public void setScene(BaseScene scene) {
		super.setScene(scene);
		this.canvas = (BrushCanvas)scene;
		this.canvas.register(this);
	}
	public String getBrushName() {
		return brushName;
	}
	public Boolean getDrawOnDragging() {
		return drawOnDragging;
	}
}
