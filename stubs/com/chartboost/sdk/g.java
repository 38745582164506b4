// Stand-in for the Chartboost SDK's delegate (com.chartboost.sdk.g, a renamed class of the shipped
// SDK; only the members the code overrides): by default every interstitial may be shown.
package com.chartboost.sdk;

import android.view.View;

public class g {
	public void didFailToLoadInterstitial() {
	}

	public boolean shouldDisplayInterstitial(View view) {
		return true;
	}
}
