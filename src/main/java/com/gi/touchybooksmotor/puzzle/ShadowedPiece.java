/*
 * Draggable piece that, on entering the scene, adds a shaded image of itself. The part of the
 * parent's board that lies under the piece is drawn into an off-screen texture and multiplied by
 * the piece's own texture. The result is attached as a child of the piece's node, so it moves with
 * the piece.
 */
package com.gi.touchybooksmotor.puzzle;

import com.gi.touchybooksmotor.managers.ScreenScaler;
import com.gi.touchybooksmotor.nodes.cc2d.GIRenderTexture;
import com.gi.touchybooksmotor.nodes.cc2d.GISprite;

import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccBlendFunc;

public class ShadowedPiece extends DraggablePiece {

	public ShadowedPiece(String name, HashMap<String, Object> data) {
		super(name, data);
	}

	@Override
	public void onEnter() {
		GISprite spriteBoard = (GISprite) this.parent.getNode().getNode();
		GISprite piece = (GISprite) this.getNode().getNode();
		GISprite spriteBoardCopy = new GISprite(spriteBoard.getTexture());
		spriteBoardCopy.setAnchorPoint(CGPoint.ccp(0, 0));
		GISprite pieceCopy = new GISprite(piece.getTexture());
		pieceCopy.setAnchorPoint(CGPoint.ccp(0, 0));
		this.renderWithShadow(pieceCopy, spriteBoardCopy);
		super.onEnter();
	}

	public void renderWithShadow(GISprite pieceSprite, GISprite boardSprite) {
		// over render texture should be the same size than this nodeSize
		CGPoint currentPosition = this.getNode().getPosition();
		CGSize nodeSize = getNode().getContentSize();
		CGPoint anchorPos = getNode().getAnchorPoint();
		CGPoint anchoredSize = CGPoint.ccp(anchorPos.x * nodeSize.width, anchorPos.y * nodeSize.height);
		// This is the bottom-left corner of the piece; e.g. position (300,200), size 120x120 and
		// anchor (0.5,0.5) give (240,140).
		CGPoint position = CGPoint.ccpSub(currentPosition, anchoredSize);

		float scaleFactor = ScreenScaler.getInstance().getScaleFactor();
		boardSprite.setScale(1 / scaleFactor);
		pieceSprite.setScale(1 / scaleFactor);

		// The blend factors (DST_COLOR, ZERO) make each drawn pixel the product of the piece and
		// board colors.
		pieceSprite.setBlendFunc(new ccBlendFunc(GL10.GL_DST_COLOR, GL10.GL_ZERO));

		GIRenderTexture texture = new GIRenderTexture(getNode().getContentSize());
		texture.setAnchorPoint(0.0f, 0.0f);

		// Offsets the board by minus the corner divided by the scale factor; with corner (240,140)
		// and scale 2 the board sits at (-120,-70).
		boardSprite.setPosition(CGPoint.make(-position.x / scaleFactor, -position.y / scaleFactor));
		texture.setPosition(CGPoint.ccp(nodeSize.width / 2.0f, nodeSize.height / 2.0f));

		// The texture is cleared to transparent first; the board is drawn next and the piece last,
		// so the piece multiplies over the board.
		texture.clear(0.0f, 0.0f, 0.0f, 0.0f);
		texture.begin();
		boardSprite.visit(CCDirector.gl);
		pieceSprite.visit(CCDirector.gl);
		texture.end();
		texture.getSprite().setTextureRect(0.0f, 0.0f, nodeSize.width, nodeSize.height, false);
		getNode().getNode().addChild(texture);

	}

}
