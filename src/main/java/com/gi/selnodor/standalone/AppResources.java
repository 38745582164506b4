/*
 * Gathers the generated resource ids used by the splash, restore and purchase screens into named
 * constants, so those classes reach layouts, views, messages and the icon through one place
 * instead of through R directly.
 */
package com.gi.selnodor.standalone;

public final class AppResources {
	
	public static final class Layouts {
		public static final int agreeLayout = R.layout.layout_pt_billing_agree;
		public static final int restoreLayout = R.layout.layout_pt_restore;
		public static final int splashLayout = R.layout.layout_pt_splash;
	}
	
	public static final class Ids {
		/**
		 * The agree screen casts this view to LinearLayout, so the layout must keep it one.
		 */
		public static final int agreeButton = R.id.upgradeButton;
		public static final int restoreButton = R.id.restoreButton;
		public static final int closeButton = R.id.closeButton;
	}
	
	public static final class Strings {
		public static final int purchaseSuccessMessage = R.string.message_purchase_successful;
		public static final int purchaseFailedMessage = R.string.message_purchase_failed;
		public static final int restoreSuccessMessage = R.string.message_purchased_restored_success;
	}
	
	public static final class Drawables {
		public static final int appIcon = R.drawable.ic_app_icon_download;
	}
}
