package com.gi.cocos2dgenera.opengl;

import android.graphics.Bitmap;

import java.util.ArrayDeque;

import org.cocos2d.opengl.CCTexture2D;
import org.cocos2d.types.CGPoint;
import org.cocos2d.types.ccColor4B;

/**
 * A texture over a copy of an image's pixels that can be flood filled: floodFill paints the area
 * of like pixels around a point (x, y counted in pixels from the image's top left), refresh makes
 * the texture over the filled pixels.
 */
public class FloodFillTexture extends CCTexture2D {
	private Bitmap image;

	public FloodFillTexture() {
	}

	@Override
	public void initWithImage(Bitmap image) {
		// A mutable ARGB_8888 copy, so setPixels can write into it without touching the caller's
		// bitmap.
		this.image = image.copy(Bitmap.Config.ARGB_8888, true);
		super.initWithImage(this.image);
	}

	public void floodFill(CGPoint point, ccColor4B color) {
		int w = image.getWidth(), h = image.getHeight();
		int x0 = (int) point.x, y0 = (int) point.y;
		// Points outside the image do nothing.
		if (x0 < 0 || y0 < 0 || x0 >= w || y0 >= h)
			return;
		int[] pixels = new int[w * h];
		image.getPixels(pixels, 0, w, 0, 0, w, h);
		int target = pixels[y0 * w + x0];
		// Packed as ARGB, the layout getPixels returns, so it compares with the pixels directly.
		int fill = (color.a << 24) | (color.r << 16) | (color.g << 8) | color.b;
		// Without this the painted pixels would still match target and be queued again without
		// end.
		if (target == fill)
			return;
		// scanline fill: each run of the target colour is painted whole, and the runs touching it
		// in the rows above and below are queued
		ArrayDeque<int[]> seeds = new ArrayDeque<int[]>();
		seeds.push(new int[] { x0, y0 });
		while (!seeds.isEmpty()) {
			int[] seed = seeds.pop();
			int y = seed[1], left = seed[0], right = seed[0];
			// A seed may have been painted by another run since it was queued.
			if (pixels[y * w + left] != target)
				continue;
			while (left > 0 && pixels[y * w + left - 1] == target)
				left--;
			while (right < w - 1 && pixels[y * w + right + 1] == target)
				right++;
			boolean up = false, down = false;
			for (int x = left; x <= right; x++) {
				pixels[y * w + x] = fill;
				boolean t = y > 0 && pixels[(y - 1) * w + x] == target;
				// Only the first pixel of each run of target above or below is queued, not every
				// pixel.
				if (t && !up)
					seeds.push(new int[] { x, y - 1 });
				up = t;
				t = y < h - 1 && pixels[(y + 1) * w + x] == target;
				if (t && !down)
					seeds.push(new int[] { x, y + 1 });
				down = t;
			}
		}
		// The texture keeps showing the old pixels until refresh is called.
		image.setPixels(pixels, 0, w, 0, 0, w, h);
	}

	public void refresh() {
		super.initWithImage(image);
	}
}
