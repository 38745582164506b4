package com.gi.downloadlibrary;

import com.selnodor.es.emma.R;

/**
 * Resource ids of this library.
 */
public final class ResourceIds {

	/**
	 * Contains the resource units of the project which are set as {@code String}.
	 */
	public static final class Strings {
		
		public static final int appStringId=R.string.app_name;
		
	}
	
	/**
	 * Contains the resource units of the project which are set as {@code Id} items.
	 */
	public static final class Ids {
		
		public static final int button1=android.R.id.button1;
		public static final int button2=android.R.id.button2;
		public static final int button3=android.R.id.button3;
		
	}
	
	/**
	 * Contains the resource units of the project which are set as {@code Layout} items.
	 */
	public static final class Layouts {
		
		/**
		 * DownloadLibrary inflates this layout, so it must contain the three buttons above.
		 */
		public static final int mainLayoutId=R.layout.download_library;
		
	}
	
}
