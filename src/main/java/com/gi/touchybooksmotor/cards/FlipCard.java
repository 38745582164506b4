/*
 * Memory-game card that shows its back texture until flipped, then its front texture, and reports
 * each touch to its FlipCardScene. A touch is passed on only while the scene allows selection. The
 * scene decides whether two face-up cards match and calls playSuccess or playFail on both. The
 * success and fail branches of runActionNamed chain the card's configured animation with a
 * callback to the scene's setCanSelectMoreCards(true). The scene's prepareGame deals images to the
 * cards through setFrontImage and setBackImage.
 */
package com.gi.touchybooksmotor.cards;

import com.gi.touchybooksmotor.actions.GIActionSequence;
import com.gi.touchybooksmotor.actions.GIActionWrapper;
import com.gi.touchybooksmotor.actors.BaseScene;
import com.gi.touchybooksmotor.factory.ActionFactory;
import com.gi.touchybooksmotor.factory.NodeFactory;
import com.gi.touchybooksmotor.games.ResultActor;
import com.gi.touchybooksmotor.nodes.ActorNode;
import com.gi.touchybooksmotor.scene.SceneLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FlipCard extends ResultActor {

	private String backImage;
	private String frontImage;
	/**
	 * Tracks which face is showing, so the image setters repaint only the face that is visible.
	 */
	private Boolean flipped;
	private FlipCardScene flipScene;

	public FlipCard(String name, HashMap<String, Object> data) {
		super(name, data);
		backImage = (String) data.get("backImage");
		frontImage = (String) data.get("image");
		touchable = true;
		flipped = false;
	}

	@Override
	public ActorNode createNodeFromData(HashMap<String, Object> data) {
		return NodeFactory.getInstance().createNode(
				NodeFactory.NodeType.TBMNodeFactorytNodeTypeSprite, data);
	}

	@Override
	public void runActionNamed(String name) {
		if (name.equals("touch")) {
			if (flipScene.getCanSelect()) {
				// The scene is told before the card flips. For the second card of a try it locks
				// selection here, so further touches are ignored until the result callback runs.
				flipScene.flipCard(this);
				flipFront();
			}
		} else if (name.equals("flipFront")) {
			flipped = true;
			super.runActionNamed(name);
		} else if (name.equals("flipBack")) {
			flipped = false;
			active = true;
			super.runActionNamed(name);
		} else if (name.equals("fail") || name.equals("success")) {
			// a matched card stays face up and takes no more touches
			if (name.equals("success"))
				active = false;
			// Builds a CCCallFunc that calls setCanSelectMoreCards(true) on the scene named here.
			// It runs after the first wrapper stored for "fail" or "success", so selection reopens
			// only once that animation ends.
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("type", "CCCallFunc");

			List<Object> params = new ArrayList<Object>();
			params.add(scene.getName());
			params.add("setCanSelectMoreCards");
			params.add(true);
			data.put("parameters", params);
			GIActionWrapper actionWrapper = ActionFactory.getInstance()
					.createAction("canSelectCallback", data, this);

			GIActionWrapper[] wrappers = (GIActionWrapper[]) actions.get(name);
			this.runAction(new GIActionSequence(name + "-"
					+ actionWrapper.getName(), this, wrappers[0], actionWrapper));
		} else {
			super.runActionNamed(name);
		}
	}

	@Override
	public void changeTexture(String texture) {
		// The keywords are swapped for the current file names; any other string is passed on
		// unchanged as a texture name.
		if (texture.equals("backImage")) {
			texture = backImage;
		} else if (texture.equals("frontImage")) {
			texture = frontImage;
		}
		super.changeTexture(texture);
	}

	@Override
	public void setScene(BaseScene scene) {
		super.setScene(scene);
		flipScene = (FlipCardScene) scene;
		if (scene != null) {
			flipScene.addCard(this);
			SceneLoader.getInstance().runSceneAnimations("fail", this.scene,
					this);
			SceneLoader.getInstance().runSceneAnimations("success", this.scene,
					this);
		}
	}

	/**
	 * Only a face-up card repaints at once; a face-down card keeps its back texture until its next
	 * flipFront.
	 */
	void setFrontImage(String image) {
		if (!image.equals(frontImage)) {
			frontImage = image;
			if (flipped) {
				changeTexture("frontImage");
			}
		}
	}

	void setBackImage(String image, boolean force) {
		if (!image.equals(backImage) || force) {
			backImage = image;
			if (!flipped) {
				changeTexture("backImage");
			}
		}
	}

	/**
	 * A card never matches itself, so if the same card reaches flipCard twice in a row the pair
	 * plays fail.
	 */
	boolean matches(FlipCard otherCard) {
		return otherCard != this
				&& otherCard.getFrontImage().equals(this.getFrontImage());
	}

	void flipFront() {
		this.runActionNamed("flipFront");
	}

	public String getBackImage() {
		return backImage;
	}

	public String getFrontImage() {
		return frontImage;
	}

}
