/*
 * Puzzle piece that the player drags onto its target spot, scored by its PuzzleScene. On
 * "dragBegin" the scene raises this piece and fades the others. On "drop" the scene ends the drag
 * and tests the position with isInsideTarget. A piece inside the target snaps to its home position
 * and plays success. Otherwise it plays fail and, if the scene asked for it, jumps back to its
 * last placed position.
 */
package com.gi.touchybooksmotor.puzzle;

import com.gi.androidutilities.utils.log.Logger;
import com.gi.cocos2dgenera.utils.GeometryUtils;
import com.gi.touchybooksmotor.actors.BaseScene;
import com.gi.touchybooksmotor.factory.NodeFactory;
import com.gi.touchybooksmotor.games.ResultActor;
import com.gi.touchybooksmotor.nodes.ActorNode;
import com.gi.touchybooksmotor.touch.TrackedInput;

import java.util.HashMap;

import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;

public class DraggablePiece extends ResultActor {

	private PuzzleScene puzzle;
	/**
	 * homePosition keeps the position object read at construction, and startPosition a copy of its
	 * coordinates; lastPosition changes only through setPosition.
	 */
	private CGPoint homePosition;
	private CGPoint lastPosition;
	private Boolean returnOnFail;
	private CGPoint startPosition;
	private static final CGSize pieceSize = CGSize.make(120, 120);

	public DraggablePiece(String name, HashMap<String, Object> data) {
		super(name, data);
		homePosition = getNode().getPosition();
		lastPosition = getNode().getPosition();
		draggable = true;
		returnOnFail = false;
		startPosition = CGPoint.make(node.getPosition().x, node.getPosition().y);
	}

	@Override
	public ActorNode createNodeFromData(HashMap<String, Object> data) {
		return NodeFactory.getInstance().createNode(NodeFactory.NodeType.TBMNodeFactorytNodeTypeSprite, data);
	}

	@Override
	public void runActionNamed(String name) {
		if (name.equalsIgnoreCase("drop")) {
			// endDrag runs first, so the others' opacity is restored and the dragged piece cleared
			// whatever the outcome.
			puzzle.endDrag(this);
			if (puzzle.dropPiece(this)) {
				node.setPosition(homePosition);
				playSuccess();
			} else {
				playFail();
			}
		} else if (name.equalsIgnoreCase("dragBegin")) {
			puzzle.beginDrag(this);
			super.runActionNamed("dragBegin");
		} else {
			super.runActionNamed(name);
		}
	}

	@Override
	public void onInputReceived(TrackedInput input) {
		// while a piece is being dragged only that piece takes input
		DraggablePiece dragged = puzzle.getDraggedPiece();
		if (dragged == null || this == dragged) {
			super.onInputReceived(input);
		}
	}

	@Override
	public void setScene(BaseScene scene) {
		super.setScene(scene);
		puzzle = (PuzzleScene) scene;
		puzzle.addPiece(this);
	}

	public void setPosition(CGPoint newPos) {
		node.setPosition(newPos);
		lastPosition = newPos;
	}

	@Override
	public void playFail() {
		super.playFail();
		if (returnOnFail) {
			node.setPosition(lastPosition);
		}
	}

	/**
	 * Example: start (300,200) with anchor (0.5,0.5) gives the box x 240 to 360, y 140 to 260. The
	 * target is the construction position, not where prepareGame moved the piece.
	 */
	public Boolean isInsideTarget() {
		Logger.log(getClass().getSimpleName(), String.format("%s current position: %s", super.name, node.getPosition().toString()));
		// With anchor (0.5,0.5) the box spans start ±60 on each axis.
		return GeometryUtils.containsPoint(CGRect.make(startPosition.x - pieceSize.width * node.getAnchorPoint().x, startPosition.y - pieceSize.height * node.getAnchorPoint().y, pieceSize.width, pieceSize.height), node.getPosition());
	}

	public void setReturnOnFail(Boolean returnOnFail) {
		this.returnOnFail = returnOnFail;
	}

}
