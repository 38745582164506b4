/*
 * Touchable sprite actor that names one canvas drawing mode. A touch asks its BrushCanvas scene to
 * switch to that mode, and the canvas then adjusts brush and color to suit it and passes the name
 * to its painting canvas. setScene registers it, so the canvas can list every mode picker and look
 * one up by mode.
 */
package com.gi.touchybooksmotor.brushes;

import com.gi.touchybooksmotor.actors.BaseScene;
import com.gi.touchybooksmotor.factory.NodeFactory;
import com.gi.touchybooksmotor.factory.NodeFactory.NodeType;
import com.gi.touchybooksmotor.games.ResultActor;
import com.gi.touchybooksmotor.nodes.ActorNode;

import java.util.HashMap;

public class DrawingModePicker extends ResultActor{

	private BrushCanvas canvas;
	private String drawingModeName;

	public DrawingModePicker(String name, HashMap<String, Object> properties) {
		super(name, properties);
		// There is no default value, and the canvas converts this name with
		// ActorCanvas.toDrawingMode each time it compares or selects modes.
		this.drawingModeName=(String)properties.get("drawingModeName");
		this.touchable=true;
	}
	
	@Override
	
	public ActorNode createNodeFromData(HashMap<String, Object> data){
		return NodeFactory.getInstance().createNode(NodeType.TBMNodeFactorytNodeTypeSprite, data);
	};
	
	
	@Override
	public void runActionNamed(String actionName) {
		/*
		 * A touch only notifies the canvas that this drawing mode was selected;
		 * every other action keeps the default behaviour.
		 */
		if(actionName.equalsIgnoreCase("touch") ){
			this.canvas.selectDrawingMode(this);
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
	public String getDrawingModeName() {
		return drawingModeName;
	}
}
