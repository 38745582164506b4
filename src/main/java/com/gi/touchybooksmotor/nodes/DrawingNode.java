/*
 * Turns an image into a paintable canvas: brush strokes are stamped into an offscreen render
 * texture, and flood fills go onto a separate fill sprite that is later merged back into that
 * texture. setDrawingMode controls the hand-off between the two. Entering fill mode snapshots the
 * render texture into a flood-fill texture. Leaving fill mode draws that texture back into the
 * render texture and discards the fill sprite. drawPoints works only while the fill sprite exists.
 * drawStrokes sets the brush image and mode on each call, then stamps the brush once per point
 * between begin and end.
 */
package com.gi.touchybooksmotor.nodes;

import android.graphics.Bitmap;

import com.gi.cocos2dgenera.opengl.FloodFillTexture;
import com.gi.touchybooksmotor.actors.ActorCanvas.TBMActorCanvasDrawingMode;
import com.gi.touchybooksmotor.facade.FacadeTypes;
import com.gi.touchybooksmotor.utils.TextureLoader;
import com.gi.touchybooksmotor.managers.ScreenScaler;
import com.gi.touchybooksmotor.nodes.cc2d.GIRenderTexture;
import com.gi.touchybooksmotor.nodes.cc2d.GISprite;
import com.gi.touchybooksmotor.settings.ResourceLocator;

import java.util.HashMap;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccBlendFunc;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.types.ccColor4B;

public class DrawingNode extends ActorNode {
	/**
	 * The persistent canvas; set by setNode and used by every drawing method.
	 */
	private GIRenderTexture renderTexture;
	/**
	 * Brush stamp reused for every point of a stroke; replaced only when setImage gets a different
	 * name.
	 */
	private GISprite drawSprite;
	private String imageName;
	/**
	 * Non-null only while the mode is fill; created and destroyed by setDrawingMode.
	 */
	private GISprite fillSprite;
	private TBMActorCanvasDrawingMode drawingMode;
	
	public DrawingNode() {
		drawingMode = TBMActorCanvasDrawingMode.TBMActorCanvasDrawingModeBrush;
	}

	/**
	 * Leaves drawingMode null, so the first setDrawingMode call always counts as a change.
	 */
	public DrawingNode(HashMap<String,Object> params) {
		super(params);
	}
	
	@Override
	public CCNode createNode(HashMap<String,Object> params) {
		ResourceLocator locator = ResourceLocator.getInstance();
		String textureFile = null;
		Object obj = params.get("initialImage");
		GIRenderTexture result = null;
		if (obj != null) {
			textureFile = locator.resolveResourcePath(locator.qualifyName((String) obj, "png"), FacadeTypes.ResourceType.TBMFacadeResourceTypeImage);
		}
		if (textureFile != null) {
			result = new GIRenderTexture(textureFile);
		}
		else {
			obj = params.get("image");
			if (obj != null) {
				textureFile = locator.resolveResourcePath(locator.qualifyName((String) obj, "png"), FacadeTypes.ResourceType.TBMFacadeResourceTypeImage);
				CGSize size = TextureLoader.getImageSize(textureFile);
				if (size != null) {
					result = new GIRenderTexture(size);
				}
			}
		}
		// obj still holds the raw name of the last key read, not the resolved path.
		GISprite mySprite = TextureLoader.loadSprite((String) obj);
		
		mySprite.setScale(1 / ScreenScaler.getInstance().getScaleFactor());
		CGSize size = mySprite.getContentSize();
		result.getSprite().setTextureRect(0, 0, size.width, size.height, false);

		return result;
	}

	@Override
	public void setNode(CCNode node) {
		// Only checked when assertions are enabled; otherwise a wrong type fails at the cast
		// below.
		assert node instanceof GIRenderTexture : "Invalid node";

		super.setNode(node);
		renderTexture = (GIRenderTexture) node;
	}
	
	public void drawPoints(CGPoint[] points, ccColor3B color, TBMActorCanvasDrawingMode mode) {
		// Switching to fill mode here creates fillSprite, which the cast and loop below rely on.
		setDrawingMode(mode);

		ccBlendFunc func = blendFuncFor(mode);
		fillSprite.setBlendFunc(func);
		
		FloodFillTexture texture = (FloodFillTexture) fillSprite.getTexture();
		// Fills are always fully opaque (alpha 255), whatever the caller's colour.
		for (CGPoint point : points) {
			texture.floodFill(point, ccColor4B.ccc4(color.r, color.g, color.b, 255));
		}
		// One refresh after all fills uploads the combined result once instead of once per point.
		texture.refresh();
	}
	
	public void drawStrokes(String brushImage, List<CGPoint> points, ccColor3B color, Float scale, TBMActorCanvasDrawingMode mode) {
		setImage(brushImage);
		setDrawingMode(mode);
		float screenScale = ScreenScaler.getInstance().getScaleFactor();
		// For example, screen scale 2 and brush scale 1.5 give a sprite scale of 0.75.
		drawSprite.setScale(1 / screenScale * scale);
		renderTexture.begin();
		for (CGPoint point : points) {
			drawSprite.setAnchorPoint(CGPoint.make(0.5f, 0.5f));
			drawSprite.setColor(color);
			drawSprite.setBlendFunc(blendFuncFor(mode));
			// Points arrive in world space and are converted to this node's space, then divided by
			// the screen scale so they match the render texture's unscaled pixels.
			CGPoint nodePoint = toNodeSpace(point);
			nodePoint.x /= screenScale;
			nodePoint.y /= screenScale;
			drawSprite.setPosition(nodePoint);
			// Visiting inside begin/end renders the stamp into the texture rather than on screen.
			drawSprite.visit(CCDirector.gl);
		}
		renderTexture.end();
	}
	
	public void clearCanvas() {
		// Clears to fully transparent black.
		renderTexture.clear(0, 0, 0, 0);
		renderTexture.reset(CCDirector.gl);
	}
	
	public void setImage(String imageName) {
		// optimization: if same image as before, do nothing
		if (imageName != this.imageName) {
			this.imageName = null;
			drawSprite = null;

			this.imageName = imageName;
			
			drawSprite = TextureLoader.loadSprite(imageName);
		}
	}
	
	public void setDrawingMode(TBMActorCanvasDrawingMode mode) {
		if (mode != drawingMode) {
			TBMActorCanvasDrawingMode oldMode = drawingMode;
			drawingMode = mode;
			
			// Leaving fill mode: the flood-filled texture is drawn at the origin into the canvas
			// with the fill blend, so the fills persist after the fill sprite is removed.
			if (TBMActorCanvasDrawingMode.TBMActorCanvasDrawingModeFill == oldMode) {
				CCTexture2D texture = fillSprite.getTexture();
				GISprite sprite = new GISprite(texture);
				sprite.setPosition(CGPoint.zero());
				sprite.setAnchorPoint(CGPoint.zero());

				renderTexture.begin();
				sprite.setBlendFunc(blendFuncFor(TBMActorCanvasDrawingMode.TBMActorCanvasDrawingModeFill));
				sprite.visit(CCDirector.gl);
				renderTexture.end();

				fillSprite.removeFromParentAndCleanup(true);
				fillSprite = null;
			}
			
			// Entering fill mode: a bitmap of the current canvas seeds a flood-fill texture, so
			// fills see existing strokes as boundaries.
			if (TBMActorCanvasDrawingMode.TBMActorCanvasDrawingModeFill == mode) {
				FloodFillTexture texture = new FloodFillTexture();
				Bitmap bitmap = renderTexture.getImageFromBuffer();
				texture.initWithImage(bitmap);
				fillSprite = new GISprite(texture);
				fillSprite.setAnchorPoint(CGPoint.make(0.5f, 0.5f));
				fillSprite.setPosition(CGPoint.zero());
				
				renderTexture.addChild(fillSprite);
			}
		}
	}

	/**
	 * Reveal uses (ZERO, ONE_MINUS_SRC_ALPHA): the source colour is dropped and the destination is
	 * scaled by 1 minus source alpha, so an opaque stamp erases to transparent. Every other mode
	 * draws premultiplied-alpha "over".
	 */
	private ccBlendFunc blendFuncFor(TBMActorCanvasDrawingMode mode) {
		ccBlendFunc result;
		switch (mode) {
			case TBMActorCanvasDrawingModeReveal:
				result = new ccBlendFunc(GL10.GL_ZERO, GL10.GL_ONE_MINUS_SRC_ALPHA);
				break;

			case TBMActorCanvasDrawingModeBrush:
			case TBMActorCanvasDrawingModeFill:
			default:
				result = new ccBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
				break;
		}
		return result;
	}
}
