/*
 * Card in a find-the-pair game. Its PairScene holds cards with an image plus one card with none,
 * and prepareGame gives that card a random card's image. A touch selects the card only while the
 * scene allows more selections. Selecting deactivates the card, counts it in the scene and, once
 * its "select" animation ends, calls the scene's selectPair with this card. The scene then plays
 * success or fail on the two chosen cards, and those branches reopen selection through a
 * setCanSelectMorePairs callback after their animation.
 */
package com.gi.touchybooksmotor.pairs;

import com.gi.touchybooksmotor.actions.GIActionSequence;
import com.gi.touchybooksmotor.actions.GIActionWrapper;
import com.gi.touchybooksmotor.actors.Actor;
import com.gi.touchybooksmotor.actors.BaseScene;
import com.gi.touchybooksmotor.factory.ActionFactory;
import com.gi.touchybooksmotor.games.ResultActor;
import com.gi.touchybooksmotor.scene.SceneLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PairCard extends ResultActor {

	private String image;
	
	public PairCard(String name,
					HashMap<String, Object> data) {
		super(name, data);
		image = (String)data.get("image");
		setTouchable(true);
	}
	
	/**
	 * Updates both the stored name, which the scene compares between cards, and the image file of
	 * the node.
	 */
	public void setImage(String image){
		if (this.image!=image){
			this.image = image;
			node.setImageFile(image);
		}
	}
	
	@Override
	public void setScene(BaseScene scene){
		// Registration goes through addPair, which treats a card with a null image as the empty
		// one.
		super.setScene(scene);
		((PairScene)scene).addPair(this);
		SceneLoader.getInstance().runSceneAnimations("fail", this.scene, this);
		SceneLoader.getInstance().runSceneAnimations("success", this.scene, this);
		SceneLoader.getInstance().runSceneAnimations("select", this.scene, this);
	}
	
	@Override
	public void runActionNamed(String name){
		if ("touch".equals(name)){
			if (((PairScene)scene).canSelectMore()){
				selectCard();
			}
		}else if ("select".equals(name)){
			// active stays false until a "deselect" action, sent by the scene after a failed try,
			// sets it back.
			active = false;
			((PairScene)scene).cardSelected();
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("type", "CCCallFunc");
			List<Object> params = new ArrayList<Object>();
			params.add(scene.getName());
			params.add("selectPair");
			params.add(this);
			data.put("parameters", params);
			// The callback passes this card to the scene's selectPair, so the scene learns which
			// cards were chosen only after each select animation ends.
			GIActionWrapper wrapper = ActionFactory.getInstance().createAction("selectCallback", data, this);
			GIActionWrapper[] list = (GIActionWrapper[]) getActions().get(name);
			this.runAction(new GIActionSequence(name + "-" + wrapper.getName(), this, list[0], wrapper));
		}else if ("deselect".equals(name)){
			active =  true;
			super.runActionNamed(name);
		}else if ("success".equals(name) || "fail".equals(name)){
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("type", "CCCallFunc");
			List<Object> params = new ArrayList<Object>();
			params.add(scene.getName());
			params.add("setCanSelectMorePairs");
			params.add(true);
			data.put("parameters", params);
			GIActionWrapper wrapper = ActionFactory.getInstance().createAction("canSelectCallback", data, this);
			GIActionWrapper[] list = (GIActionWrapper[]) getActions().get(name);
			this.runAction(new GIActionSequence(name + "-" + wrapper.getName(), this, list[0], wrapper));
		}else{
			super.runActionNamed(name);
		}
	}
	
	public void selectCard(){
		this.runActionNamed("select");
	}
	
	public String getImage(){
		return image;
	}
	
}
