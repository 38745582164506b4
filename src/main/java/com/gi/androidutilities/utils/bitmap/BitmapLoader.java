package com.gi.androidutilities.utils.bitmap;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapLoader {

	/** Decodes a drawable resource; an OutOfMemoryError is left to the caller. */
	public static Bitmap decodeResource(Resources res, int resId, Context context) {
		// Decodes with default options, so the bitmap is not downsampled.
		return BitmapFactory.decodeResource(res, resId);
	}
}
