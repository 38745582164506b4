/*
 * Touchable sprite actor that carries one brush scale factor. A touch asks its BrushCanvas scene
 * to select it, and the canvas passes the factor to its painting canvas. setScene registers it, so
 * the canvas can pick out the default scale it selects on entering the scene.
 */
package com.gi.touchybooksmotor.brushes;

import com.gi.touchybooksmotor.actors.BaseScene;
import com.gi.touchybooksmotor.factory.NodeFactory;
import com.gi.touchybooksmotor.factory.NodeFactory.NodeType;
import com.gi.touchybooksmotor.games.ResultActor;
import com.gi.touchybooksmotor.nodes.ActorNode;

import java.util.HashMap;

public class ScaledBrush extends ResultActor{

	private BrushCanvas canvas;
	private Float brushScale;

	public ScaledBrush(String name, HashMap<String, Object> properties) {
		super(name, properties);
		Object value=properties.get("brushScale");
		
		assert (value != null) : String.format("Brush scale not fund for actor: %s",name);
		
		// The property must be a numeric string: "1.5" becomes 1.5f, while a non-numeric string
		// makes parseFloat throw NumberFormatException.
		this.brushScale = Float.parseFloat((String) value);
		this.touchable=true;
		
	}
	@Override

	public ActorNode createNodeFromData(HashMap<String, Object> data){
		return NodeFactory.getInstance().createNode(NodeType.TBMNodeFactorytNodeTypeSprite, data);
	};
	


	
	@Override
	public void runActionNamed(String actionName) {
		// A touch only notifies the canvas that this brush scale was selected;
		// every other action keeps the default behaviour.
		if(actionName.equalsIgnoreCase("touch") ){
			this.canvas.selectBrushScale(this);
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
	public Float getBrushScale() {
		return brushScale;
	}	

}
