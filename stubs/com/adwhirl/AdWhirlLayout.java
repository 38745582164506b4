// Stand-in for the AdWhirl SDK (com.adwhirl): the layout that rotates ads of the networks set up
// for an app key. No network is contacted; it is an empty layout.
package com.adwhirl;

import android.app.Activity;
import android.widget.FrameLayout;

public class AdWhirlLayout extends FrameLayout {
	public interface AdWhirlInterface {
		void adWhirlGeneric();
	}

	private final String key;
	private AdWhirlInterface adWhirlInterface;
	private int maxWidth, maxHeight;

	public AdWhirlLayout(Activity activity, String key) {
		super(activity);
		this.key = key;
	}

	public void setAdWhirlInterface(AdWhirlInterface adWhirlInterface) {
		this.adWhirlInterface = adWhirlInterface;
	}

	public void setMaxWidth(int maxWidth) {
		this.maxWidth = maxWidth;
	}

	public void setMaxHeight(int maxHeight) {
		this.maxHeight = maxHeight;
	}

}
