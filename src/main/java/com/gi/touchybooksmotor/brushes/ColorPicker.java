/*
 * Touchable sprite actor that holds one drawing color string. A touch asks its BrushCanvas scene
 * to make it the selected color. Joining a scene registers it with that canvas, which may keep it
 * as the default picker or as the white picker, and the canvas later runs its select and deselect
 * actions.
 */
package com.gi.touchybooksmotor.brushes;

import com.gi.touchybooksmotor.actors.BaseScene;
import com.gi.touchybooksmotor.factory.NodeFactory;
import com.gi.touchybooksmotor.factory.NodeFactory.NodeType;
import com.gi.touchybooksmotor.games.ResultActor;
import com.gi.touchybooksmotor.nodes.ActorNode;

import java.util.HashMap;

public class ColorPicker extends ResultActor{

	private BrushCanvas canvas;
	private String drawingColor;

	public ColorPicker(String name, HashMap<String, Object> properties) {
		super(name, properties);
		

		String value = (String) properties.get("drawingColor");
		// The check only runs when assertions are enabled. The canvas compares this string with
		// "255,255,255" to find the white picker.
		assert (value != null) : "BrushColor can't be nil";
		this.drawingColor = value;
		this.touchable=true;
	}
	@Override

	public ActorNode createNodeFromData(HashMap<String, Object> data){
		return NodeFactory.getInstance().createNode(NodeType.TBMNodeFactorytNodeTypeSprite, data);
	};

	

	
	@Override
	public void runActionNamed(String actionName) {
		// A touch only notifies the canvas that this color was selected;
		// every other action keeps the default behaviour.
		if(actionName.equalsIgnoreCase("touch") ){
			this.canvas.selectColor(this);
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
	public String getDrawingColor() {
		return drawingColor;
	}

}
