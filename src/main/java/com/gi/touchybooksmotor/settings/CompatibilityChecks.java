/*
 * Names the engine-version checks that ResourceLocator.checkCompatibility evaluates against the
 * ebook's parsed engine version.
 */
package com.gi.touchybooksmotor.settings;

public interface CompatibilityChecks {
	public static enum Check {
		TBMCompatibilityCheckAddActorsOrderedByName,
		TBMCompatibilityCheckDispatchTouchByActorName,
		TBMCompatibilityCheckInteractionBoxes1_0,
		TBMCompatibilityCheckShowHighlight
	}
}
