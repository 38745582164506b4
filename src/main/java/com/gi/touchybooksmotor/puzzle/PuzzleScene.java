/*
 * Puzzle scene that owns its DraggablePieces and counts them down to a win. Pieces register
 * through addPiece, which hands each one the scene's return-on-fail flag. prepareGame may then
 * deal them onto the children of "puzzlePiecesInitialPositions". During play, beginDrag and
 * endDrag keep draggedPiece set only while a drag runs. dropPiece retires each correctly placed
 * piece until remaining reaches zero.
 */
package com.gi.touchybooksmotor.puzzle;

import com.gi.touchybooksmotor.actors.Actor;
import com.gi.touchybooksmotor.games.BaseGame;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.cocos2d.types.CGPoint;

public class PuzzleScene extends BaseGame {

	private List<DraggablePiece> pieces = new ArrayList<DraggablePiece>();
	private Boolean mixPieces = true;
	private Integer remaining;
	private DraggablePiece draggedPiece;
	private Boolean returnPiecesOnFail = true;

	public PuzzleScene(String name, HashMap<String, Object> data) {
		super(name, data);
		// Both flags are optional in the data map and keep their default of true when absent.
		Object mixRaw = data.get("mixPieces");
		if (mixRaw != null) {
			mixPieces = (Boolean) mixRaw;
		}

		Object returnOnFailRaw = data.get("returnPiecesOnFail");
		if (returnOnFailRaw != null) {
			returnPiecesOnFail = (Boolean) returnOnFailRaw;
		}

	}

	@Override
	public Boolean checkPreconditions() {
		Boolean pass = super.checkPreconditions();

		Actor initialPositions = this.childByName("puzzlePiecesInitialPositions");

		pass = pass & initialPositions != null;

		// && stops before initialPositions is dereferenced when it is null. Otherwise there must
		// be at least one piece and exactly one initial position per piece.
		return pass && pieces.size() > 0 & initialPositions.getChildren().size() == pieces.size();
	}

	@Override
	public void prepareGame() {
		remaining = pieces.size();
		Actor initialPositions = this.childByName("puzzlePiecesInitialPositions");
		List<CGPoint> points = new ArrayList<CGPoint>();
		for (Actor child : initialPositions.getChildren()) {
			// Each point is taken into world space here and converted back into the piece's parent
			// space below, so the positions and the pieces may sit under different parents.
			points.add(child.getParent().getNode().toWorldSpace(child.getNode().getPosition()));
		}

		if (mixPieces) {
			// each piece takes a random, not yet used, initial position
			for (Integer i = 0; i < remaining; i++) {
				DraggablePiece piece = pieces.get(i);
				// Math.abs of the remainder gives 0..size-1, and removing the point keeps two
				// pieces from sharing one. Example: 3 points and nextInt -7 give index 1.
				CGPoint point = points.get(Math.abs(new Random().nextInt() % points.size()));
				points.remove(point);
				piece.setPosition(piece.getParent().getNode().toNodeSpace(point));
			}
		}
	}

	public void addPiece(DraggablePiece piece) {
		piece.setReturnOnFail(returnPiecesOnFail);
		pieces.add(piece);
	}

	public void beginDrag(DraggablePiece dragged) {
		draggedPiece = dragged;
		// The dragged piece is drawn above the others (2 over 1). Placed pieces go to 0 in
		// dropPiece and are skipped by both loops because they are inactive.
		dragged.sendAtZIndex(2);
		setOthersOpacity(50f, dragged);
		setOthersZIndex(1, dragged);
	}

	public void endDrag(DraggablePiece dragged) {
		setOthersOpacity(255f, dragged);
		draggedPiece = null;
	}

	public Boolean dropPiece(DraggablePiece piece) {
		Boolean insideTarget = piece.isInsideTarget();
		if (insideTarget) {
			// Deactivating the placed piece also keeps it out of later opacity and z-index
			// changes.
			piece.setActive(false);
			piece.sendAtZIndex(0);
			this.piecePlaced();
		}
		return insideTarget;
	}

	public void piecePlaced() {
		remaining--;
		if (remaining == 0) {
			winGame();
		}
	}

	// sets the opacity of every other active piece
	public void setOthersOpacity(float opacity, DraggablePiece movedPiece) {
		Integer piecesCount = pieces.size();
		for (Integer i = 0; i < piecesCount; i++) {
			DraggablePiece piece = pieces.get(i);
			if (piece != movedPiece) {
				if (piece.getActive()) {
					piece.getNode().setOpacity(opacity);
				}
			}
		}
	}

	public void setOthersZIndex(Integer zIndex, DraggablePiece movedPiece) {
		Integer piecesCount = pieces.size();
		for (Integer i = 0; i < piecesCount; i++) {
			DraggablePiece piece = pieces.get(i);
			if (piece != movedPiece) {
				if (piece.getActive()) {
					piece.sendAtZIndex(zIndex);
				}
			}
		}
	}

	public DraggablePiece getDraggedPiece() {
		return draggedPiece;
	}

}
