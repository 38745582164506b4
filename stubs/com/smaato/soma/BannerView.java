// Stand-in for the Smaato SOMA SDK: a banner view. No network is contacted; asyncLoadNewBanner
// answers its listeners on the main thread: SUCCESS, or ERROR when a test turned `fill` off or
// the publisher or ad space id is unset.
package com.smaato.soma;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class BannerView extends FrameLayout implements AdDownloaderInterface {
	/** Whether requests are answered with an ad (true) or a failure. */
	public static boolean fill = true;

	private final AdSettings settings = new AdSettings();
	private final List<AdListenerInterface> listeners = new ArrayList<AdListenerInterface>();
	private boolean autoReload;

	public BannerView(Context context) {
		super(context);
	}

	public AdSettings getAdSettings() {
		return settings;
	}

	/**
	 * Only stored; the SOMA SDK reloads banners periodically when enabled, this stub never does.
	 */
	public void setAutoReloadEnabled(boolean autoReload) {
		this.autoReload = autoReload;
	}

	public void addAdListener(AdListenerInterface listener) {
		listeners.add(listener);
	}

	public void asyncLoadNewBanner() {
		final BannerStatus status = fill && settings.publisherId > 0 && settings.adspaceId > 0
				? BannerStatus.SUCCESS : BannerStatus.ERROR;
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				for (AdListenerInterface listener : new ArrayList<AdListenerInterface>(listeners))
					listener.onReceiveAd(BannerView.this, new ReceivedBannerInterface() {
						@Override
						public BannerStatus getStatus() {
							return status;
						}
					});
			}
		});
	}
}
