// Stand-in for the Chartboost SDK's main object (com.chartboost.sdk.f, a renamed class of the
// shipped SDK; only the members the code calls). No network is contacted: a(Activity) gives the
// one instance, a(String)/b(String) take the app id and signature, a(g) the delegate; of the two
// calls that follow, d() starts the session and e() asks for an interstitial, answered on the main
// thread to the delegate: shown unless id/signature/session is missing.
package com.chartboost.sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class f {
	private static f instance;
	private Activity activity;
	private String appId, signature;
	private g delegate;
	private boolean session;

	public static f a(Activity activity) {
		if (instance == null) instance = new f();
		instance.activity = activity;
		return instance;
	}

	public void a(String appId) {
		this.appId = appId;
	}

	public void b(String signature) {
		this.signature = signature;
	}

	public void a(g delegate) {
		this.delegate = delegate;
	}

	public void d() {
		session = true;
	}

	public void e() {
		final boolean ok = session && appId != null && signature != null;
		final g target = delegate;
		final Activity act = activity;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (target == null) return;
				if (ok) target.shouldDisplayInterstitial(new View(act));
				else target.didFailToLoadInterstitial();
			}
		});
	}
}
