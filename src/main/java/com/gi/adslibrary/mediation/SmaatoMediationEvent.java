package com.gi.adslibrary.mediation;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.gi.adslibrary.adapters.AdMobAdapter;
import com.gi.adslibrary.adapters.SmaatoPublisher;
import com.gi.androidutilities.utils.device.DeviceUtils;
import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;
import com.smaato.soma.AdDimension;
import com.smaato.soma.AdDownloaderInterface;
import com.smaato.soma.AdListenerInterface;
import com.smaato.soma.AdType;
import com.smaato.soma.BannerStatus;
import com.smaato.soma.BannerView;
import com.smaato.soma.ReceivedBannerInterface;

import java.util.Map;

/**
 * Requires the publisherid and adspaceid parameters.
 */
public class SmaatoMediationEvent extends BasicMediationEvent implements CustomEventBanner {

	private final static String TAG = SmaatoMediationEvent.class.getSimpleName();	
	private static final String PUBLISHER_ID = "publisherid";
	private static final String ADSPACE_ID = "adspaceid";
	
	/**
	 * The banner is the instance's own, so it goes with the event and its Activity. The flag is
	 * shared by every instance: a second request while one is in flight returns with no callback
	 * until the listener or cleanAds resets the flag.
	 */
	private BannerView banner = null;
	private static boolean bannerRequested = false;
	
	@Override
	public void requestBannerAd(
			CustomEventBannerListener listener, Activity activity,
			String label, String serverParameter, AdSize groupSize,
			MediationAdRequest mediationAdRequest) {
		Log.d(AdMobAdapter.TAG, "SMAATO -> Se pide banner");
		Map<String, String> parameters = checkParameters(serverParameter);

		if (parameters != null) {
			int publisherId = 0;
			if (parameters.containsKey(PUBLISHER_ID)) {
				try {
					publisherId = Integer.parseInt(parameters.get(PUBLISHER_ID));
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			
			int adspaceId = 0;
			if (parameters.containsKey(ADSPACE_ID)) {
				try {
					adspaceId = Integer.parseInt(parameters.get(ADSPACE_ID));
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			
			if (publisherId > 0 && adspaceId > 0) {
				if (!bannerRequested) {
					cleanAds();
					
					banner = new BannerView(activity);

					// Height in dp: 90 on tablets, 60 on phones at least 468 dp wide, otherwise
					// 50. It is scaled to pixels for LayoutParams.
					int screenWidth = DeviceUtils.getDisplayWidthDp(activity);
					int heightDp = 50;		// Default height
					boolean isTablet = DeviceUtils.isLargeScreen(activity);
					if (isTablet) {
						heightDp = 90;		// Taller banner on tablets
					} else {
						// Depending on the width of the device, choose the banner height
						if (screenWidth >= 468) {
							heightDp = 60;
						}
					}
					
					FrameLayout.LayoutParams bannerLp = new FrameLayout.LayoutParams((FrameLayout.LayoutParams.MATCH_PARENT), (int) (heightDp * DeviceUtils.getScale(activity)));
					Log.d(AdMobAdapter.TAG, "SMAATO -> Height: " + heightDp);
					banner.setLayoutParams(bannerLp);

					banner.getAdSettings().setPublisherId(publisherId);
					banner.getAdSettings().setAdspaceId(adspaceId);
					banner.getAdSettings().setAdType(AdType.ALL);
					// Only an IAB leaderboard group size asks for the leaderboard dimension; every
					// other size uses the default.
					if (groupSize != AdSize.IAB_LEADERBOARD) {
						banner.getAdSettings().setAdDimension(AdDimension.DEFAULT);
					} else {
						banner.getAdSettings().setAdDimension(AdDimension.LEADERBOARD);
					}
					
					// Set the Auto reload.
					banner.setAutoReloadEnabled(false);

					// Set the AdListener.
					banner.addAdListener(new SmaatoListener(listener));

					// Ask for banner.
					banner.asyncLoadNewBanner();
					
					bannerRequested = true;
				}
			} else {
				listener.onFailedToReceiveAd();
			}			
		} else {
			listener.onFailedToReceiveAd();
		}
	}
	
	@Override
	public boolean cleanAds() {
		// The old banner is only hidden, not destroyed or detached. Clearing the flag allows a new
		// request.
		boolean cleaned = false;
		
		if (banner != null) {
			banner.setVisibility(View.GONE);
			cleaned = true;
		}
		
		bannerRequested = false;
		
		return cleaned;
	}

	@Override
	public String getPublisher() {
		return SmaatoPublisher.getInstance().getAdapterName();
	}

	
	public class SmaatoListener implements AdListenerInterface {
		private CustomEventBannerListener listener;
		
		public SmaatoListener(CustomEventBannerListener listener) {
			this.listener = listener;
		}

		@Override
		public void onReceiveAd(AdDownloaderInterface adDownloader,
				ReceivedBannerInterface banner) {
			if (banner != null && (banner.getStatus() == BannerStatus.SUCCESS)) {
				// No error occurred
				Log.d(AdMobAdapter.TAG, "SMAATO -> Listener Banner - Se llama a onReceiveAd Success");
				// The event's banner view is handed over, not the received banner argument, which
				// shadows it here.
				listener.onReceivedAd(SmaatoMediationEvent.this.banner);
			} else {
				// An error occurred: the BannerStatus gives more information.
				Log.d(AdMobAdapter.TAG, "SMAATO -> Listener Banner - Se llama a onReceiveAd Failure");
				listener.onFailedToReceiveAd();
			}
			
			// The flag is cleared on both success and failure so the next request can proceed.
			bannerRequested = false;
		}		
	}
}
