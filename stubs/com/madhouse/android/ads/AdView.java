// Stand-in for the SmartMad (Madhouse) SDK: a banner view. No network is contacted; once built it
// reports to its listener on the main thread: event 1 (ad shown), or 2 (no ad) when no application
// id was set.
package com.madhouse.android.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {
	private AdListener listener;

	public AdView(Context context, AttributeSet attrs, int defStyle, String adPosition, int interval,
			int measure, int bannerAnimation, boolean testMode) {
		super(context, attrs, defStyle);
		final int event = AdManager.applicationId != null ? 1 : 2;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) listener.onAdEvent(AdView.this, event);
			}
		});
	}

	public void setListener(AdListener listener) {
		this.listener = listener;
	}
}
