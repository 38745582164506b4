package com.gi.touchybooksmotor.nodes.cc2d;

import com.gi.touchybooksmotor.nodes.ActorNode;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

import org.cocos2d.types.CGPoint;
import org.cocos2d.types.CGRect;
import org.cocos2d.types.ccColor3B;

/**
 * What the engine adds to its cocos2d nodes: the link to the ActorNode that holds the node, the
 * onEnter hand-over to it, the debug interaction box and the inactivity highlight (a ring that
 * grows from the centre of the interaction area and ends at a maximum radius).
 */
public class CCNodeTBMExtensions {
	private static final float HIGHLIGHT_STEP = 2f;
	private static final float HIGHLIGHT_MAX_RADIUS = 60f;
	private static final int HIGHLIGHT_SEGMENTS = 24;

	private ActorNode container;
	private boolean needsHighlight;
	private float highlightRadius;

	public ActorNode container() {
		return container;
	}

	public void setContainer(ActorNode container) {
		this.container = container;
	}

	// the node entered the running scene: its ActorNode (and so its actor) enters too
	public void onEnterExtended() {
		if (container != null) {
			container.onEnter();
		}
	}

	public boolean needsHighlight() {
		return needsHighlight;
	}

	public void setNeedsHighlight(boolean needsHighlight) {
		this.needsHighlight = needsHighlight;
		// Any change, on or off, restarts the ring from radius 0.
		highlightRadius = 0;
	}

	public void increaseHighlightRadius() {
		highlightRadius += HIGHLIGHT_STEP;
		// With a step of 2 the ring grows for 30 calls. The 31st call reaches 62, passes 60 and
		// switches the highlight off, which also resets the radius.
		if (highlightRadius > HIGHLIGHT_MAX_RADIUS) {
			setNeedsHighlight(false);
		}
	}

	// draws the box (in node space, shifted by the anchor) as a line loop in the given colour
	public void drawInteractionBox(GL10 gl, CGRect box, CGPoint anchorInPixels, ccColor3B color) {
		// Nothing is drawn without a GL context or a box, and anchorInPixels must not be null.
		if (gl == null || box == null) {
			return;
		}
		float x = box.origin.x - anchorInPixels.x, y = box.origin.y - anchorInPixels.y;
		float w = box.size.width, h = box.size.height;
		// A null colour draws the box in red.
		ccColor3B c = color != null ? color : ccColor3B.ccc3(255, 0, 0);
		drawLineLoop(gl, new float[] { x, y, x + w, y, x + w, y + h, x, y + h }, c.r / 255f, c.g / 255f, c.b / 255f);
	}

	public void highlightInteractionArea(GL11 gl, CGPoint center) {
		if (gl == null || center == null) {
			return;
		}
		float[] v = new float[HIGHLIGHT_SEGMENTS * 2];
		for (int i = 0; i < HIGHLIGHT_SEGMENTS; i++) {
			// 24 points spaced 15 degrees apart; the line loop joins the last point back to the
			// first.
			double a = 2 * Math.PI * i / HIGHLIGHT_SEGMENTS;
			v[2 * i] = center.x + highlightRadius * (float) Math.cos(a);
			v[2 * i + 1] = center.y + highlightRadius * (float) Math.sin(a);
		}
		drawLineLoop(gl, v, 1f, 1f, 1f);
	}

	private static void drawLineLoop(GL10 gl, float[] vertices, float r, float g, float b) {
		// GL reads vertices from a direct buffer in native byte order, at 4 bytes per float.
		FloatBuffer buffer = ByteBuffer.allocateDirect(vertices.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		buffer.put(vertices).position(0);
		// Texturing and the colour array are switched off so the lines take the flat glColor4f
		// colour. They are switched back on afterwards for the nodes drawn next.
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		gl.glColor4f(r, g, b, 1f);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, buffer);
		gl.glDrawArrays(GL10.GL_LINE_LOOP, 0, vertices.length / 2);
		gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glEnable(GL10.GL_TEXTURE_2D);
	}
}
