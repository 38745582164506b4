// Stand-in for the Mobclix SDK: a banner view. No network is contacted; it stays empty.
package com.mobclix.android.sdk;

import android.app.Activity;
import android.view.View;

public class MobclixMMABannerXLAdView extends View {
	public MobclixMMABannerXLAdView(Activity activity) {
		super(activity);
	}
}
