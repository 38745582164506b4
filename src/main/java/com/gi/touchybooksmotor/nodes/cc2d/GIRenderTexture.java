/*
 * Wraps a cocos2d render texture as a scene node that can start from a drawn image, tracks its
 * owning ActorNode through a CCNodeTBMExtensions helper, and reads its pixels back into an Android
 * Bitmap. The image constructor delegates to the size constructor, builds the initial sprite, and
 * then calls reset to paint it into the buffer. Drawing adds an interaction box when the container
 * is interactive. Point conversion goes through the inner sprite with the y axis flipped.
 */
package com.gi.touchybooksmotor.nodes.cc2d;

import android.graphics.Bitmap;
import android.util.Log;

import com.gi.touchybooksmotor.facade.FacadeTypes.DataSource;
import com.gi.touchybooksmotor.facade.TBMFacade;
import com.gi.touchybooksmotor.nodes.ActorNode;
import com.gi.touchybooksmotor.utils.TextureLoader;

import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.opengl.CCRenderTexture;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;

public class GIRenderTexture extends CCRenderTexture implements
		IGIRenderTexture {

	/**
	 * Sprite painted into the texture by reset; it must be set before reset runs.
	 */
	private GISprite initialSprite;
	/**
	 * Kept as floats, while the underlying buffer uses truncated integer sizes.
	 */
	private CGSize contentSize;
	private CCNodeTBMExtensions ccNodeTBMExtensions;
	
	@Override
	public void onEnter() {
		Log.d("CCRenderTexture", "Se llama al onEnter CCRenderTexture");
		super.onEnter();
	}
	
	public GIRenderTexture(String initialImage) {
		// The buffer size comes from the image file itself, so the texture matches it.
		this(TextureLoader.getImageSize(initialImage));

		if (TBMFacade.getInstance().getDataSource() == DataSource.In_assets) {
			this.initialSprite = new GISprite(initialImage);
		} else {
			CCTexture2D tex2d = TextureLoader.loadTexture(initialImage);
			this.initialSprite = new GISprite(tex2d);
		}

		if (this.initialSprite != null) {
			// Origin position and zero anchor make the sprite cover the buffer from its
			// bottom-left corner.
			this.initialSprite.setPosition(CGPoint.zero());
			this.initialSprite.setAnchorPoint(CGPoint.zero());
		}

		// Assigned directly to the field, bypassing the overridden setAnchorPoint.
		this.anchorPoint_ = CGPoint.make(0.5f, 0.5f);

		// Paints the initial sprite once so the texture starts out holding the image.
		reset(CCDirector.gl);
	}

	public GIRenderTexture(CGSize textureSize) {
		// Fractions are dropped: a 100.7 by 50.2 size gives a 100 by 50 buffer.
		super((int) textureSize.width, (int) textureSize.height);

		this.contentSize = CGSize.make(textureSize.width, textureSize.height);

		ccNodeTBMExtensions = new CCNodeTBMExtensions();

	}

	
	@Override
	public void reset(GL10 gl) {
		Log.d("CCRenderTexture", "Se llama al reset CCRenderTexture");
		// begin and end bracket the visit so the sprite renders into the texture rather than to
		// the screen.
		this.begin();

		this.initialSprite.visit(gl);

		this.end();
	}

	@Override
	public void draw(GL10 gl) {
		// The container check comes first because isInteractionBoxVisible dereferences the
		// container.
		if (ccNodeTBMExtensions.container() != null && isInteractionBoxVisible()) {
			Log.d("CCRenderTexture", "Se llama al draw CCRenderTexture");
			CGRect interactionBox = ccNodeTBMExtensions.container().getTouchBox();
			ccNodeTBMExtensions.drawInteractionBox(gl, interactionBox, this.anchorPointInPixels_, interactionBoxColor());
		}
		super.draw(gl);
	}

	@Override
	public void setAnchorPoint(CGPoint anchor) {

		assert CGPoint.equalToPoint(anchor, CGPoint.make(0.5f, 0.5f)) : "GIRenderTexture only accepts anchor points at 0.5,0.5";
		super.setAnchorPoint(anchor);

	}

	public Bitmap getImageFromBuffer() {
		return getImageFromBuffer(0, 0,
				(int) this.texture_.getContentSize().getWidth(),
				(int) this.texture_.getContentSize().getHeight());
	}

	public Bitmap getImageFromBuffer(int x, int y, int w, int h) {
		// Rows 0 to y+h are read because the read starts at row 0; for y=2, h=3 and w=10 that is
		// 50 ints, of which rows 2 to 4 are kept.
		int glPixels[] = new int[(y + h) * w];
		int bitmapPixels[] = new int[w * h];
		IntBuffer buffer = IntBuffer.wrap(glPixels);
		buffer.position(0);

		CCDirector.gl.glReadPixels(x, 0, w, y + h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, buffer);

		// Swap the red and blue channels of rows y to y+h and flip them vertically
		for (int i = 0; i < h; i++) {
			for (int j = 0; j < w; j++) {
				int pixel = glPixels[(i + y) * w + j];
				int blue = (pixel >> 16) & 0xff;
				int red = (pixel << 16) & 0x00ff0000;
				// Bytes 0 and 2 trade places while bytes 1 and 3 stay: 0x11223344 becomes
				// 0x11443322.
				int argb = (pixel & 0xff00ff00) | red | blue;
				// With h=4, source row 0 is written to row 3 and row 3 to row 0.
				bitmapPixels[(h - i - 1) * w + j] = argb;
			}
		}

		return Bitmap.createBitmap(bitmapPixels, w, h, Bitmap.Config.ARGB_8888);
	}

	public void dealloc() {
		// Drops the link to the owning ActorNode.
		this.ccNodeTBMExtensions.setContainer(null);
	}

	public void drawInteractionBox(GL10 gl, CGRect box, CGPoint pointRef, ccColor3B color) {
			// Outlines the inner sprite's bounding box.
			ccNodeTBMExtensions.drawInteractionBox(gl, this.sprite_.getBoundingBox(), pointRef, color);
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
	public CGPoint convertToNodeSpace(CGPoint pointInView) {
		CGPoint convertedPoint = this.sprite_
				.convertToNodeSpace(pointInView);
		// Flips y against the content height: with a height of 200, a y of 30 becomes 170.
		convertedPoint.y = this.contentSize.height - convertedPoint.y;
		return convertedPoint;
	}

	public GISprite getInitialSprite() {
		return initialSprite;
	}

	public void setInitialSprite(GISprite initialSprite) {
		this.initialSprite = initialSprite;
	}

	@Override
	public CGSize getContentSize() {
		return contentSize;
	}

	@Override
	public void setContentSize(CGSize contentSize) {
		this.contentSize = contentSize;
	}

	@Override
	public Boolean isInteractionBoxVisible() {
		// Requires a container; a null one throws here.
		return ccNodeTBMExtensions.container().isInteractive();
	}

	@Override
	public ccColor3B interactionBoxColor() {
		return ccNodeTBMExtensions.container().getColor();
	}



	public CCNodeTBMExtensions getCcNodeTBMExtensions() {
		return ccNodeTBMExtensions;
	}
	
	public void setCcNodeTBMExtensions(CCNodeTBMExtensions ccNodeTBMExtensions) {
		this.ccNodeTBMExtensions = ccNodeTBMExtensions;
	}
	
}
