/*
 * Extends the cocos2d sprite with a CCNodeTBMExtensions helper that links it to its owning
 * ActorNode. The helper keeps that node's bounds in step with size changes and draws an
 * interaction box and a growing highlight over the sprite. The sprite also releases
 * ReleasableTexture data on cleanup, and rebuilds its displayed frame from the current texture,
 * rect, size and stored frame offset.
 */
package com.gi.touchybooksmotor.nodes.cc2d;

import com.gi.cocos2dgenera.textures.ReleasableTexture;
import com.gi.touchybooksmotor.nodes.ActorNode;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

public class GISprite extends CCSprite implements IGISprite, IGIcc2dNode {

	private CCNodeTBMExtensions ccNodeTBMExtensions;

	/**
	 * Offset of the sprite frame the sprite was built from; it is null for the other constructors
	 * until displayedFrame sets it to zero.
	 */
	private CGPoint originalOffset;

	public GISprite() {
		super();
		// An empty sprite anchors at its bottom-left corner.
		setAnchorPoint(CGPoint.getZero());
		ccNodeTBMExtensions = new CCNodeTBMExtensions();
	}

	/**
	 * NullPointerException is declared so that callers can catch it, as SpriteNodeFactory does.
	 */
	public GISprite(String imageFilePath) throws NullPointerException {
		super(imageFilePath);
		ccNodeTBMExtensions = new CCNodeTBMExtensions();
	}

	public GISprite(String imageFilePath, boolean preferSpriteSheet)
			throws NullPointerException {
		super(imageFilePath, preferSpriteSheet);
		ccNodeTBMExtensions = new CCNodeTBMExtensions();
	}

	public GISprite(CCSpriteFrame spriteFrame) {
		super(spriteFrame);
		CGRect rect = spriteFrame.getRectRef();
		Float contentScale = CCDirector.sharedDirector().getContentScaleFactor();
		// Content size is in points: a 200 by 100 pixel frame at scale factor 2 gives 100 by 50.
		setContentSize(CGSize.make(CGRect.width(rect) / contentScale, CGRect.height(rect) / contentScale));

		originalOffset = spriteFrame.getOffset();
		ccNodeTBMExtensions = new CCNodeTBMExtensions();
	}
	
	public GISprite(CCTexture2D texture){
		super(texture);
		ccNodeTBMExtensions = new CCNodeTBMExtensions();
	}

	@Override
	public void cleanup() {
		// Frees the texture's data before the base cleanup runs.
		if (this.texture_!= null && this.texture_ instanceof ReleasableTexture)
			((ReleasableTexture) this.texture_).releaseData();
		super.cleanup();
	}

	@Override
	public ActorNode getContainer() {
		return ccNodeTBMExtensions.container();
	}

	@Override
	public void setContainer(ActorNode container) {
		ccNodeTBMExtensions.setContainer(container);
	}

	@Override
	public void setListenToInputsEnabled(Boolean listen) {
		// Empty, No one listens by default to an object, only to the scene
	}

	@Override
	public void setContentSize(CGSize size) {
		// Routes through the float form so the container bounds refresh either way.
		this.setContentSize(size.width, size.height);
	}

	@Override
	public void setContentSize(float width, float height) {
		super.setContentSize(width, height);
		// The field is still null while the CCSprite constructor runs, so the guard covers any
		// call made from there; without a container there are no bounds to refresh.
		if (ccNodeTBMExtensions != null && ccNodeTBMExtensions.container() != null)
			ccNodeTBMExtensions.container().refreshBounds();

	}

	@Override
	public void draw(GL10 gl) {
		try {
			// Any exception from the base draw is swallowed so the box and highlight still draw.
			super.draw(gl);
		} catch (Exception e) {
		}
		
		// Checks the container first because isInteractionBoxVisible dereferences it.
		if (ccNodeTBMExtensions.container() != null && isInteractionBoxVisible()) {
			
			CGRect interactionBox = ccNodeTBMExtensions.container().getTouchBox();
			ccNodeTBMExtensions.drawInteractionBox(gl, interactionBox, anchorPointInPixels_, interactionBoxColor());
		
		}
		
		if(ccNodeTBMExtensions.needsHighlight()){
			CGRect boundingBox = interactionBox();
			// Centre of the container's touch box, where the highlight is drawn.
			CGPoint myCenter = CGPoint.make(CGRect.midX(boundingBox), CGRect.midY(boundingBox));
			try {
				ccNodeTBMExtensions.highlightInteractionArea((GL11) gl, myCenter);
				// Each draw grows the highlight radius, so the highlight expands frame by frame.
				ccNodeTBMExtensions.increaseHighlightRadius();
			} catch (Exception e) {
				e.printStackTrace();
			}			
		}
		
	}

	@Override
	public void onEnter() {
		super.onEnter();
		ccNodeTBMExtensions.onEnterExtended();
	}

	public void dealloc() {
		this.ccNodeTBMExtensions.setContainer(null);
		
	}

	public CGRect interactionBox() {
		return ccNodeTBMExtensions.container().getTouchBox();
	}

	boolean isInteractionBoxVisible() {
		return ccNodeTBMExtensions.container().isInteractive();
	}

	public ccColor3B interactionBoxColor() {
		return ccNodeTBMExtensions.container().getColor();
	}

	@Override
	public CCSpriteFrame displayedFrame(){
		if(originalOffset == null)
			originalOffset = CGPoint.ccp(0, 0);
		// Builds a fresh, unrotated frame on each call from the current texture, texture rect and
		// content size.
		return CCSpriteFrame.frame(getTexture(), getTextureRect(), false, originalOffset, getContentSize());
	}

	public CCNodeTBMExtensions getCcNodeTBMExtensions() {
		return ccNodeTBMExtensions;
	}
	
	public void setCcNodeTBMExtensions(CCNodeTBMExtensions ccNodeTBMExtensions) {
		this.ccNodeTBMExtensions = ccNodeTBMExtensions;
	}
}
