package com.gi.androidutilities;

/**
 * Groups shared resource ids in one place: the tab strip's show (primary) and hide (secondary) animations.
 */
public final class ResourceIds {


	public static final class CommonIds {
		
		public static final int primaryId = R.anim.id_primary;
		public static final int secondaryId = R.anim.id_secondary;
	}
	
}
