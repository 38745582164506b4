/*
 * Builds a Smaato banner view from an AdConfig and adds it to the caller's container, and
 * loadBannerAd then asks that view for a new ad. loadBanner must run first because it creates the
 * banner that loadBannerAd uses, and each call replaces the stored banner. When a received ad is
 * missing or unsuccessful, the listener passes the config and the retry delay to
 * AdManager2.showForAWhile.
 */
package com.gi.adslibrary.adapters;

import android.app.Activity;
import android.view.ViewGroup;

import com.gi.adslibrary.AdManager2;
import com.gi.adslibrary.config.AdConfig;
import com.gi.adslibrary.exception.AdException;
import com.gi.androidutilities.utils.device.DeviceUtils;
import com.smaato.soma.AdDimension;
import com.smaato.soma.AdDownloaderInterface;
import com.smaato.soma.AdListenerInterface;
import com.smaato.soma.AdType;
import com.smaato.soma.BannerStatus;
import com.smaato.soma.BannerView;
import com.smaato.soma.ReceivedBannerInterface;

/**
 * Singleton that adds a Smaato banner to the container: the publisher id is the config's app id,
 * the ad space its "adspaceid" parameter. A failed banner falls back through AdManager2 after
 * "retry_time".
 */
public class SmaatoPublisher {

	private static SmaatoPublisher instance;
	public static SmaatoPublisher getInstance() {
		if(instance == null) instance = new SmaatoPublisher();
		return instance;
	}

	private BannerView banner;

	public String getAdapterName() {
		return "smaato";
	}

	public void loadBanner(final AdConfig config, Activity activity, ViewGroup container) throws AdException {
		// The extra data is checked up front because both the ad space id and the retry time are
		// read from it.
		if(config == null || activity == null || container == null || config.getExtraData() == null)
			throw new AdException();

		int publisherId, adspaceId;
		// A missing or non-numeric id, such as "abc" or a null from the map, makes parsing throw;
		// it is reported as AdException.
		try {
			publisherId = Integer.parseInt(config.getAppId());
			adspaceId = Integer.parseInt(config.getExtraData().get("adspaceid"));
		} catch(Exception e) {
			throw new AdException();
		}
		// retry_time is optional: if it is missing or unparsable, the retry delay stays 0.
		long retryTime = 0l;
		try {
			retryTime = Long.valueOf(config.getExtraData().get("retry_time"));
		} catch(Exception e) {}
		// Copied into a final local so that the anonymous listener can capture it.
		final long retry = retryTime;

		banner = new BannerView(activity);
		banner.getAdSettings().setPublisherId(publisherId);
		banner.getAdSettings().setAdspaceId(adspaceId);
		banner.getAdSettings().setAdType(AdType.ALL);
		// Large and extra-large screens get a leaderboard banner; smaller screens get the default
		// size.
		banner.getAdSettings().setAdDimension(DeviceUtils.isLargeScreen(activity) ? AdDimension.LEADERBOARD : AdDimension.DEFAULT);
		banner.addAdListener(new AdListenerInterface() {
			@Override
			public void onReceiveAd(AdDownloaderInterface downloader, ReceivedBannerInterface received) {
				// A null result and any status other than SUCCESS both hand this publisher's
				// config to the fallback.
				if(received == null || received.getStatus() != BannerStatus.SUCCESS)
					AdManager2.getInstance().showForAWhile(config, retry);
			}
		});
		container.addView(banner);
	}

	public void loadBannerAd() throws AdException {
		// Only a banner built by loadBanner can be asked for a new ad.
		if(banner == null) throw new AdException();
		banner.asyncLoadNewBanner();
	}
}
