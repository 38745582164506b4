package com.gi.touchybooksmotor.actors;

import com.gi.touchybooksmotor.factory.NodeFactory;
import com.gi.touchybooksmotor.managers.ScreenScaler;
import com.gi.touchybooksmotor.nodes.ActorNode;
import com.gi.touchybooksmotor.nodes.DrawingNode;
import com.gi.touchybooksmotor.touch.TrackedInput;
import com.gi.touchybooksmotor.utils.ValueParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor3B;
import org.cocos2d.types.ccColor4B;

/**
 * The canvas of a colouring game (its node is a DrawingNode). A touch on it draws with what the
 * scene's pickers chose: brush and reveal stamp the brush where the finger goes (along the drag
 * too, unless the brush draws on taps only), fill floods the touched area with the colour.
 */
public class ActorCanvas extends Actor {
	public enum TBMActorCanvasDrawingMode {
		TBMActorCanvasDrawingModeNone,
		TBMActorCanvasDrawingModeBrush,
		TBMActorCanvasDrawingModeFill,
		TBMActorCanvasDrawingModeReveal
	}

	// distance between two stamps of the brush along a drag
	private static final float STROKE_STEP = 4f;

	private TBMActorCanvasDrawingMode drawingMode = TBMActorCanvasDrawingMode.TBMActorCanvasDrawingModeNone;
	private String brush;
	private ccColor3B color = ccColor3B.ccc3(0, 0, 0);
	private Float brushScale = 1f;
	private Boolean drawOnDragging = true;
	private CGPoint lastPoint;

	public ActorCanvas(String name, HashMap<String, Object> data) {
		super(name, data);
	}

	@Override
	public ActorNode createNodeFromData(HashMap<String, Object> data) {
		return NodeFactory.getInstance().createNode(NodeFactory.NodeType.TBMNodeFactorytNodeTypeCanvas, data);
	}

	// a mode name as the data gives it ("brush", or the constant's full name), in any case; any
	// other name is None
	public static TBMActorCanvasDrawingMode toDrawingMode(String name) {
		for (TBMActorCanvasDrawingMode mode : TBMActorCanvasDrawingMode.values()) {
			// Strips the common prefix, so "TBMActorCanvasDrawingModeBrush" also matches "brush".
			// A null name matches nothing and gives None.
			String shortName = mode.name().substring("TBMActorCanvasDrawingMode".length());
			if (mode.name().equalsIgnoreCase(name) || shortName.equalsIgnoreCase(name))
				return mode;
		}
		return TBMActorCanvasDrawingMode.TBMActorCanvasDrawingModeNone;
	}

	public void setDrawingModes(List<String> drawingModes) {
		// Only the first mode is used. An empty list throws.
		drawingMode = toDrawingMode(drawingModes.get(0));
	}

	// colours as "r,g,b"
	public void setColors(List<String> colors) {
		ccColor4B parsed = ValueParser.parseColor(colors.get(0));
		color = ccColor3B.ccc3(parsed.r, parsed.g, parsed.b);
	}

	public void setBrushes(List<String> brushes) {
		brush = brushes.get(0);
	}

	public void setDrawOnDragging(Boolean drawOnDragging) {
		this.drawOnDragging = drawOnDragging;
	}

	public void setBrushScale(Float brushScale) {
		this.brushScale = brushScale;
	}

	// a touch that begins on the canvas stays with it until the finger is lifted
	@Override
	public void onInputReceived(TrackedInput input) {
		boolean held = input.getActor() == this;
		// A touch the canvas already holds skips these checks, so its drags and lift arrive even
		// outside the node. Otherwise only a begin (state 3) can start drawing, and only on an
		// active canvas, inside the node, when no other actor holds the touch.
		if (!held && (input.getActor() != null || !active || input.getFinished() || input.getState() != 3
				|| !node.containsPoint(input.getLastPoint()))) {
			super.onInputReceived(input);
			return;
		}
		CGPoint point = input.getLastPoint();
		DrawingNode canvas = (DrawingNode) node;
		boolean stroke = drawingMode == TBMActorCanvasDrawingMode.TBMActorCanvasDrawingModeBrush
				|| drawingMode == TBMActorCanvasDrawingMode.TBMActorCanvasDrawingModeReveal;
		if (input.getState() == 3) {
			// Claiming the touch sends its later moves here.
			input.setActor(this);
			if (stroke && brush != null) {
				List<CGPoint> points = new ArrayList<CGPoint>();
				points.add(point);
				canvas.drawStrokes(brush, points, color, brushScale, drawingMode);
			} else if (drawingMode == TBMActorCanvasDrawingMode.TBMActorCanvasDrawingModeFill) {
				// Fill takes node-space points in unscaled units. With scale 2, node point (200,
				// 100) becomes (100, 50).
				CGPoint nodePoint = node.toNodeSpace(point);
				float screenScale = ScreenScaler.getInstance().getScaleFactor();
				canvas.drawPoints(new CGPoint[] { CGPoint.make(nodePoint.x / screenScale, nodePoint.y / screenScale) }, color, drawingMode);
			}
		} else if (input.getState() == 4 && stroke && brush != null && drawOnDragging) {
			List<CGPoint> points = new ArrayList<CGPoint>();
			// lastPoint is the previous event of this touch. Stamps fall every STROKE_STEP along
			// the segment, and i starts at 1 so lastPoint is not stamped twice. A distance of 10
			// gives 2 stamps, at the middle and the end; under 4 gives one stamp at point.
			float dx = point.x - lastPoint.x, dy = point.y - lastPoint.y;
			int steps = Math.max(1, (int) (Math.sqrt(dx * dx + dy * dy) / STROKE_STEP));
			for (int i = 1; i <= steps; i++)
				points.add(CGPoint.make(lastPoint.x + dx * i / steps, lastPoint.y + dy * i / steps));
			canvas.drawStrokes(brush, points, color, brushScale, drawingMode);
		} else if (input.getState() == 5) {
			input.setActor(null);
		}
		// Kept for every handled event, begin included, so the first drag has a start.
		lastPoint = point;
		input.updateRemaining(true);
	}
}
