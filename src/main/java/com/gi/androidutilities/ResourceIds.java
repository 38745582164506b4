package com.gi.androidutilities;

/**
 * Groups shared view ids in one place.
 */
public final class ResourceIds {


	public static final class CommonIds {
		
		public static final int primaryId = R.id.id_primary;
		public static final int secondaryId = R.id.id_secondary;
	}
	
}
