/*
 * Wraps a cocos2d node and forwards transform, colour, child and action calls to it, while keeping
 * its own interaction geometry. applyProperties reads a parameter map and applies it through the
 * setters in a fixed order. setBoundingBox and the anchor and size setters all feed
 * updateTouchBox, which keeps touchBox in the node's local space. containsPoint and intersects
 * test against that box. Subclasses supply the concrete node through createNode and install it
 * with setNode. The wrapper registers itself on the node by reflection so the node can refer back
 * to it.
 */
package com.gi.touchybooksmotor.nodes;

import android.graphics.Bitmap;
import android.util.Log;

import com.gi.cocos2dgenera.utils.GeometryUtils;
import com.gi.touchybooksmotor.actions.GIActionWrapper;
import com.gi.touchybooksmotor.actors.Actor;
import com.gi.touchybooksmotor.effect.ActionNames;
import com.gi.touchybooksmotor.utils.TextureLoader;
import com.gi.touchybooksmotor.utils.ValueParser;
import com.gi.touchybooksmotor.managers.ScreenScaler;
import com.gi.touchybooksmotor.managers.display.ActionTracker;
import com.gi.touchybooksmotor.managers.display.DirectorManager;
import com.gi.touchybooksmotor.nodes.cc2d.GISprite;
import com.gi.touchybooksmotor.nodes.cc2d.GISpriteSheet;
import com.gi.touchybooksmotor.settings.CompatibilityChecks;
import com.gi.touchybooksmotor.settings.ResourceLocator;

import java.lang.reflect.Method;
import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.nodes.CCDirector;
import org.cocos2d.nodes.CCNode;
import org.cocos2d.nodes.CCSprite;
import org.cocos2d.nodes.CCSpriteFrame;
import org.cocos2d.nodes.CCSpriteFrameCache;
import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.protocols.CCRGBAProtocol;
import org.cocos2d.protocols.CCTextureProtocol;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.CGSize;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.types.ccColor4B;

/**
 * <p>NodeWrapper</p>
 * Basic node class with generic attributes and capabilities
 */
public class NodeWrapper {
	/**
	 * The wrapped node; most methods dereference it, so setNode must run first.
	 */
	private CCNode node;
	protected ccColor3B color;
	protected Actor touchHandler;
	protected String textureName;
	protected boolean autoPosition;
	protected CGRect boundingBox;
	/**
	 * Hit-test rectangle in the node's local coordinates, derived from boundingBox or from the
	 * content size.
	 */
	protected CGRect touchBox;
	protected boolean hidden;
	/**
	 * Last point passed to containsPoint, already converted into node space.
	 */
	public CGPoint touchPoint;

//------------------------
//	NODE PROPERTIES
//------------------------

// apply the configuration properties on a node
public void applyProperties(HashMap<String, Object> params) {
	// The order matters. automaticPosition is read before position so the position can be scaled.
	// Anchor and scale are set before boundingBox because setBoundingBox reads both. Any
	// exception, such as a wrong value type or a null parsed scale, is logged and the remaining
	// properties are skipped.
	ScreenScaler scaler = ScreenScaler.getInstance();

	Object param;
	try {
		CCNode node = this.node;
		if (node != null) {
			param = params.get("automaticPosition");
			if (param != null) {
				autoPosition = (Boolean)param;
			}
			param = params.get("position");
			if (param != null) {
				CGPoint pos = ValueParser.parsePoint((String)param);
				if (pos != null && autoPosition) {
					pos = scaler.scalePoint(pos);
				}
				setPosition(pos);
			}
			param = params.get("anchor");
			if (param != null) {
				setAnchorPoint(ValueParser.parsePoint((String)param));
			}
			else {
				// A missing anchor resets the anchor to the bottom-left corner, not to the node's
				// default.
				setAnchorPoint(CGPoint.zero());
			}
			param = params.get("scale");
			if (param != null) {
				CGPoint scalePoint = ValueParser.parsePoint((String)param);
				setScaleX(scalePoint.x);
				setScaleY(scalePoint.y);
			}
			param = params.get("opacity");
			if (param != null) {
				setOpacity(ValueParser.parseFloat((String)param));
			}
			param = params.get("rotation");
			if (param != null) {
				setRotation(ValueParser.parseFloat((String)param));
			}
			param = params.get("boundingBox");
			if (param != null) {
				setBoundingBox(ValueParser.parseRect((String)param));
			}
			param = params.get("color");
			if (param != null) {
				ccColor4B color4B = ValueParser.parseColor((String)param);
				setColor(ccColor3B.ccc3(color4B.r, color4B.g, color4B.b));
			}
		}
	}
	catch (Exception e) {
		Log.e(NodeWrapper.class.getSimpleName(), "Error creating node");
		e.printStackTrace();
	}
}

// create the node from params -- default implementation: returns an empty node
public CCNode createNode(HashMap<String,Object> params) {
	return CCNode.node();
}

// on enter: forwards the event to the touch handler
public void onEnter() {
	if (touchHandler != null) {
		touchHandler.onEnter();
	}
}

// change the resource file to show for this node
public void setImageFile(String fileName) {
	ResourceLocator.getInstance();
	// A sprite that already has a texture name just swaps its display frame, looked up in the
	// shared frame cache by the file's last path segment. Otherwise a new texture is loaded from
	// the file.
	Boolean frameCall = node instanceof CCSprite && hasTexture();
	// The new image is loaded with the current texture's pixel format, or ARGB_8888 when there is
	// none.
	Bitmap.Config format = (node instanceof CCSprite && ((CCSprite)node).getTexture() != null) ?
			((CCSprite)node).getTexture().pixelFormat() : Bitmap.Config.ARGB_8888;
	DirectorManager.getInstance().setDefaultPixelFormat(format, fileName);

	if (frameCall) {
		String spriteFrameName = ActionNames.lastPathSegment(fileName);
		CCSpriteFrame frame = CCSpriteFrameCache.sharedSpriteFrameCache().spriteFrameByName(spriteFrameName);
		CCSprite sprite = (CCSprite)node;
		sprite.setDisplayFrame(frame);
	}
	else {
		if (node instanceof CCTextureProtocol) {
			GISprite gisprite = TextureLoader.loadSprite(fileName);
			CCTexture2D texture = gisprite != null ? gisprite.getTexture() : null;
			if (gisprite != null && texture != null) {
				((CCTextureProtocol)node).setTexture(texture);

				// In case we set a new texture, the node size must be updated.
				if (node instanceof CCSprite) {
					CCSprite sp = (CCSprite)node;

					if (texture.getContentSize() != null) {
						CGRect rect = CGRect.make(0, 0, texture.getContentSize().width, texture.getContentSize().height);
						sp.setTextureRect(rect);
					}
				}
			}
		}
	}
}

// getters/setters (forwarders)

public Integer getZOrder() {
	return node.getZOrder();
}

public float getRotation() {
	return node.getRotation();
}

public void setRotation(float rotation) {
	node.setRotation(rotation);
}

public void setScale(float scale) {
	node.setScale(scale);
}

public float getScaleX() {
	return node.getScaleX();
}

public void setScaleY(float scaleY) {
	node.setScaleY(scaleY);
}

public void setScaleX(float scaleX) {
	node.setScaleX(scaleX);
}

public float getScaleY() {
	return node.getScaleY();
}

public CGPoint getPosition() {
	return node.getPosition();
}

public void setPosition(CGPoint position) {
	node.setPosition(position);
}

public void setVisible(boolean visible) {
	node.setVisible(visible);
}

public void setOpacity(float opacity) {
	// The opacity is truncated to int, so 127.9 becomes 127. Nodes without RGBA support ignore the
	// call.
	if (node instanceof CCRGBAProtocol) {
		((CCRGBAProtocol) node).setOpacity((int)opacity);
	}
}

public void setColor(ccColor3B newColor) {
	if (node instanceof CCRGBAProtocol) {
		((CCRGBAProtocol) node).setColor(newColor);
	}
}

public CGPoint getAnchorPoint() {
	return node.getAnchorPoint();
}

public Bitmap.Config getPixelFormat() {
	Bitmap.Config pixelFormat = Bitmap.Config.ARGB_8888;
	if (node instanceof CCSprite) {
		CCTexture2D texture = ((CCSprite)node).getTexture();
		if (texture != null) {
			pixelFormat = texture.pixelFormat();
		}
	}

	return pixelFormat;
}

public void setAnchorPoint(CGPoint anchorPoint) {
	node.setAnchorPoint(anchorPoint);
	updateTouchBox();
}

public CGPoint getAnchorPointInPixels() {
	return node.getAnchorPointInPixels();
}

public CGSize getContentSize() {
	return node.getContentSize();
}

public void setContentSize(CGSize contentSize) {
	node.setContentSize(contentSize);
	updateTouchBox();
}

public boolean hasTexture() {
	return textureName != null;
}

// add a child node
public Object addChild(ActorNode child, int zOrder) {
	node.addChild(child.getNode(), zOrder);
	
	return this;
}

public void removeChild(ActorNode child, Boolean cleanup) {
	// A cleanup removal first purges the child's texture from the director's texture handling. The
	// node is then detached with cleanup either way.
	if (cleanup) {
		if (child.getNode() instanceof CCTextureProtocol) {
			CCTextureProtocol node = (CCTextureProtocol) child.getNode();
			DirectorManager.getInstance().purgeTexture(node.getTexture());
		}
	}
	node.removeChild(child.getNode(), true);
}

// change the z order of a child
public void reorderChild(ActorNode child, int zOrder) {
	node.reorderChild(child.getNode(), zOrder);
}

public void visit(GL10 gl) {
	node.visit(gl);
}


//------------------------
//	INTERACTIONS
//------------------------

// check if actor is subject to interaction
public boolean isInteractive() {
	Boolean result = false;
	if (touchHandler != null) {
		// Nodes count as interactive only in debug mode, when the handler is touchable or
		// draggable.
		if (ResourceLocator.debugMode) {
			// For example, a draggable but untouchable handler still counts as interactive.
			result = touchHandler.isTouchable() || touchHandler.isDraggable();
		}
	}
	return result;
}

public void refreshBounds() {
	updateTouchBox();
}

public boolean containsPoint(CGPoint point) {
	// Also records the converted point in touchPoint for later use by callers.
	touchPoint = toNodeSpace(point);
	return GeometryUtils.containsPoint(touchBox, touchPoint);
}

public boolean intersects(ActorNode target) {
	// Copies the target's touch box, moves its origin from the target's space to world space, then
	// into this node's space. The size is left unchanged before the overlap test.
	CGRect worldRect = CGRect.make(target.touchBox);
	CGPoint worldPt = worldRect.origin;
	worldPt = target.toWorldSpace(worldPt);
	worldPt = toNodeSpace(worldPt);
	worldRect.origin = worldPt;
	return CGRect.intersects(worldRect, touchBox);
}


/*--------------------
 * 	ACTIONS
 ---------------------*/

// run an action on this node
public GIActionWrapper runAction(GIActionWrapper action) {
	// An action without a cocos2d action is returned without being run.
	if (action.getActionNode() != null) {
		node.runAction(action.getActionNode());
	}

	return action;
}

// check if an action is finished
public boolean isActionComplete(GIActionWrapper action) {
	// A null action, or one with no cocos2d action, counts as complete and only logs an error.
	boolean result = true;

	if (action != null) {
		if (action.getActionNode() != null) {
			if (ActionTracker.isActionRunning(action.getActionNode(), node)) {
				result = false;
			}

			if (!result) {
				Log.e(ActorNode.class.getSimpleName(), "Action " + action.getName() + " not finished");
			}
		}
		else {
			Log.e(ActorNode.class.getSimpleName(), "Node null in action " + action.getName());
		}
	}
	else {
		Log.e(ActorNode.class.getSimpleName(), "Node action null");
	}
	
	return result;
}

// check if a range of actions is finished
public boolean areActionsComplete(GIActionWrapper[] actions) {
	boolean result = true;
	
	// Stops at the first unfinished action. An empty array gives true.
	for (GIActionWrapper action : actions) {
		result = isActionComplete(action);
		if (!result) {
			break;
		}
	}
	
	return result;
}

// stop all actions on this element
public void stopAllActions() {
	node.stopAllActions();
}

// stop a specific action on this element
public void stopAction(GIActionWrapper action) {
	node.stopAction(action.getActionNode());
}


/*------------------------
* 	COORDINATE TRANSFORMATIONS
------------------------*/
public CGPoint toNodeSpace(CGPoint pos) {
	return node.convertToNodeSpace(pos);
}

public CGPoint toWorldSpace(CGPoint pos) {
	return node.convertToWorldSpace(pos.x, pos.y);
}

public CGPoint toNodeSpaceAR(CGPoint pos) {
	return node.convertToNodeSpaceAR(pos.x, pos.y);
}

public CGPoint toWorldSpaceAR(CGPoint pos) {
	return node.convertToWorldSpaceAR(pos.x, pos.y);
}

/*--------------------------
 *	TOUCH HANDLING
 --------------------------*/

// marks the node as needing a highlight (GISprite and GISpriteSheet only)
public void setNeedsHighlight() {
	if (node instanceof GISprite) {
		((GISprite) node).getCcNodeTBMExtensions().setNeedsHighlight(true);
	}
	else if (node instanceof GISpriteSheet) {
		((GISpriteSheet) node).getCcNodeTBMExtensions().setNeedsHighlight(true);
	}
}

// set the container object for a cocos2d node
public void setContainer(NodeWrapper container, CCNode node) {
	try {
		Method method;
		// Looks up a public setContainer(ActorNode) on the node's runtime class. Nodes without one
		// throw, and the error is only printed.
		method = node.getClass().getMethod("setContainer", ActorNode.class);
		method.invoke(node, container);
	} catch (Exception e) {
		e.printStackTrace();
	}
}

// set the bounding box of this node
public void setBoundingBox(CGRect rect) {
	// Does nothing for a null rectangle or one equal to the current box, so repeated
	// applyProperties calls do not rescale it again.
	if (rect != null && (boundingBox == null || !CGRect.equalToRect(rect, boundingBox))) {
		boundingBox = CGRect.make(rect.origin.x, rect.origin.y, rect.size.width, rect.size.height);
		CGPoint pt = getAnchorPoint();
		
		// In this compatibility mode only the box size is used. The origin is offset by the
		// anchor, and the size is divided by the node scale. For example, anchor (0.5, 0.5), a
		// 100x40 box and scale 2 give origin (-50, -20) and size 50x20.
		if (ResourceLocator.getInstance().checkCompatibility(CompatibilityChecks.Check.TBMCompatibilityCheckInteractionBoxes1_0)) {
			Float newX, newY;
			newX = - pt.x * boundingBox.size.width;
			newY = - pt.y * boundingBox.size.height;
			Float scaleX = getScaleX();
			Float scaleY = getScaleY();
			CGPoint newPoint = CGPoint.make(newX, newY);
			boundingBox.origin = newPoint;
			CGSize size = CGSize.make(boundingBox.size.width / scaleX, boundingBox.size.height / scaleY);
			boundingBox.size = size;
		}

		if (autoPosition) {
			// Scaling happens after the compatibility adjustment, so the screen scaler sees the
			// already anchor-relative box.
			boundingBox = ScreenScaler.getInstance().scaleRect(boundingBox);
		}
		
		updateTouchBox();
	}
}

// update the coordinates of the touch box for this node
public void updateTouchBox() {
	if (boundingBox != null) {
		CGPoint anchor = getAnchorPointInPixels();
		// The anchor in pixels is divided by the content scale factor to get points. For example,
		// a (40, 30) pixel anchor at factor 2 becomes (20, 15), and a box origin of (-50, -20)
		// then gives a touch box origin of (-30, -5).
		float scaleFactor = CCDirector.sharedDirector().getContentScaleFactor();
		CGPoint anchorPoint = CGPoint.make(anchor.x/scaleFactor, anchor.y/scaleFactor);
		// boundingBox is based on 0,0 anchor; we need to translate that to the node's anchor point
		touchBox.origin = CGPoint.make(anchorPoint.x + boundingBox.origin.x, anchorPoint.y + boundingBox.origin.y);
		touchBox.size = boundingBox.size;
	}
	else {
		// Without a bounding box, the touch box covers the whole content size from the local
		// origin.
		if (touchBox == null) {
			touchBox = CGRect.make(CGPoint.zero(), node.getContentSize());
		}
		else {
			touchBox.origin = CGPoint.zero();
			touchBox.size = node.getContentSize();
		}
	}
}

// node
public void setNode(CCNode node) {
	this.node = node;
	// A null node is stored but skips registration and the touch-box update.
	if (node != null) {
		setContainer(this, node);
		updateTouchBox();
	}
}

public CCNode getNode() {
	return node;
}

public Actor getTouchHandler() {
	return touchHandler;
}

public void setTouchHandler(Actor handler) {
	touchHandler = handler;
}

public String getTextureName() {
	return textureName;
}

public boolean isAutoPosition() {
	return autoPosition;
}


public void setAutoPosition(boolean autoTranslate) {
	autoPosition = autoTranslate;
}

public CGRect getBoundingBox() {
	return boundingBox;
}

public CGRect getTouchBox() {
	return touchBox;
}

public ccColor3B getColor() {
	return color;
}

//hidden status -- this is not "visibility"!
public boolean isHidden() {
	return hidden;
}

public void setHidden(boolean isHidden) {
	hidden = isHidden;
}
}
