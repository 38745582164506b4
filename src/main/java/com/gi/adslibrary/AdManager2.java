/*
 * Picks an ad network for banners and interstitials from PublicityConfig and hands the work to
 * that network's adapter singleton. The configured name is matched case-insensitively against each
 * adapter's name in a fixed order. The activity and container are kept in fields set by showBanner
 * and showInterstitial, so refreshBanner does nothing until showBanner has supplied a container.
 * handleCustomAd and showFallbackAd are hooks for subclasses and do nothing here.
 */
package com.gi.adslibrary;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.gi.adslibrary.adapters.AdMobInterstitialAdapter;
import com.gi.adslibrary.adapters.AdWhirlAdapter;
import com.gi.adslibrary.adapters.AmobeeAdapter;
import com.gi.adslibrary.adapters.ChartboostAdapter;
import com.gi.adslibrary.adapters.LeadBoltAdapter;
import com.gi.adslibrary.adapters.MobclixAdapter;
import com.gi.adslibrary.adapters.SmaatoPublisher;
import com.gi.adslibrary.adapters.SmartMadAdapter;
import com.gi.adslibrary.config.AdConfig;
import com.gi.adslibrary.exception.AdException;
import com.gi.adslibrary.publicity.PublicityConfig;
import com.gi.androidutilities.connection.ConnectionUtils;
import com.gi.androidutilities.utils.log.Logger;
import com.mobclix.android.sdk.MobclixMMABannerXLAdView;

import java.util.ArrayList;

public class AdManager2 {
    private static final String TAG = AdManager2.class.getSimpleName();
    /**
     * Shared object; protected so a subclass can store its own here before the first getInstance
     * call, which otherwise creates a plain AdManager2.
     */
    protected static AdManager2 instance;
    protected Activity activity;
    protected ViewGroup adContainer;
    /**
     * Set before any adapter is called, so it keeps the last chosen interstitial config even when
     * loading it fails.
     */
    public AdConfig currentAd;

    protected AdManager2() {
    }

    public static AdManager2 getInstance() {
        if (instance == null) {
            instance = new AdManager2();
        }
        return instance;
    }

    /**
     * Reached when a banner name matches no built-in adapter; returning false makes showBannerAd
     * move on to getBannerPublisher(true).
     */
    protected boolean handleCustomAd(AdConfig cfgPublisher) throws AdException {
        return false;
    }

    /**
     * Called by showForAWhile when the default publisher is not Amobee, SmartMad or Chartboost.
     */
    protected void showFallbackAd(AdConfig ad, AdConfig fallback, long timeout) {
    }

    public Integer showInterstitial(Activity activity, boolean ads) {
        return showInterstitial(activity, ads, true);
    }

    /**
     * Returns -1 when ads are off, there is no connection, there is no publisher, or an exception
     * is thrown. A publisher id of -1 or 1337 is returned as is and nothing is shown. Any other id
     * dispatches the ad and returns 0: for example, id 5 gives 0.
     */
    public Integer showInterstitial(Activity act, boolean ads, boolean canReload) {
        Integer result = -1;
        this.activity = act;
        if (ads && ConnectionUtils.isAvailable(this.activity)) {
            try {
                AdConfig cfgPublisher = PublicityConfig.getInstance().getInterstitialPublisher(false);
                if (cfgPublisher != null) {
                    result = cfgPublisher.getId();
                    if (result.intValue() != -1 && result.intValue() != 1337) {
                        // showInterstitialAd catches its own exceptions, so the result becomes 0
                        // even when the adapter fails.
                        showInterstitialAd(act, cfgPublisher, canReload);
                        result = 0;
                    }
                }
            } catch (Exception e) {
                Logger.error(TAG, "Error showing interstitial");
                result = -1;
            }
        }
        Logger.error(TAG, "Interstitial " + result);
        return result;
    }

    private void showInterstitialAd(Activity act, AdConfig ad, boolean canReload) {
        if (ad != null) {
            this.currentAd = ad;
            try {
                // A null name throws here, and the catch below swallows it, so nothing is shown.
                String adtag = ad.getName().toLowerCase();
                if (adtag.equalsIgnoreCase(AdMobInterstitialAdapter.getInstance().getInterstitialName())) {
                    Logger.debug(TAG, "Publicidad seleccionada AdMobInterstitial");
                    AdMobInterstitialAdapter.getInstance().loadBanner(ad, act, this.adContainer);
                    AdMobInterstitialAdapter.getInstance().showInterstitial();
                } else if (adtag.equalsIgnoreCase(MobclixAdapter.getInstance().getInterstitialName())) {
                    Logger.debug(TAG, "Publicidad seleccionada MobclixInterstitial");
                    MobclixAdapter.getInstance().loadBanner(ad, act, this.adContainer);
                    MobclixAdapter.getInstance().showInterstitial();
                } else if (adtag.equalsIgnoreCase(MobclixAdapter.getInstance().getAdapterName())) {
                    if (ad.hasInterstitial()) {
                        Logger.debug(TAG, "Publicidad seleccionada Mobclix con Interstitial");
                        MobclixAdapter.getInstance().loadBanner(ad, act, this.adContainer);
                        MobclixAdapter.getInstance().showInterstitial();
                    }
                } else if (adtag.equalsIgnoreCase(com.gi.adslibrary.adapters.AdMobAdapter.getInstance().getAdapterName()) && ad.hasInterstitial()) {
                    Logger.debug(TAG, "Publicidad seleccionada AdmobMediation con Interstitial");
                    com.gi.adslibrary.adapters.AdMobAdapter.getInstance().loadBanner(ad, act, this.adContainer);
                    com.gi.adslibrary.adapters.AdMobAdapter.getInstance().loadInterstitial();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * adContainer must be a ViewGroup or null. A banner that fails to load is retried once with
     * getBannerPublisher(true), and if that also throws, the outer catch hides the container.
     */
    public void showBanner(Activity activity, View adContainer, boolean ads) {
        try {
            this.activity = activity;
            this.adContainer = (ViewGroup) adContainer;
            ArrayList<View> listAdsViews = new ArrayList<>();
            if (ConnectionUtils.isAvailable(this.activity) && ads) {
                AdConfig cfgPublisher = PublicityConfig.getInstance().getBannerPublisher(false);
                try {
                    showBannerAd(null, listAdsViews, cfgPublisher);
                } catch (Exception e) {
                    Logger.error(TAG, "Error initializing ads, insert default");
                    Logger.debug(TAG, "Error -> Publicidad seleccionada AdWhirl");
                    // The retry asks for a publisher of the default list; an exception thrown
                    // again goes to the outer catch, which hides the container.
                    showBannerAd(null, listAdsViews, PublicityConfig.getInstance().getBannerPublisher(true));
                }
                if (this.adContainer != null && listAdsViews.size() > 0) {
                    for (View view : listAdsViews) {
                        this.adContainer.removeView(view);
                    }
                }
            } else {
                // With ads off or no connection, the container is emptied and set to GONE so that
                // it takes no layout space.
                Logger.error(TAG, "Ads disabled");
                if (this.adContainer != null) {
                    this.adContainer.removeAllViews();
                    this.adContainer.setVisibility(View.GONE);
                }
            }
        } catch (Exception ex) {
            Logger.error(TAG, "Error initializing ads");
            // Any failure, including one from the retry, ends with the container emptied and
            // hidden.
            ViewGroup container = (ViewGroup) adContainer;
            if (container != null) {
                container.removeAllViews();
                container.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A null config or name ends the call silently. An unknown name that handleCustomAd declines
     * leads to a recursive call with getBannerPublisher(true). The recursion stops at a known
     * name, a null config or name, or a true from handleCustomAd.
     */
    private void showBannerAd(MobclixMMABannerXLAdView mobclixView, ArrayList<View> listAdsViews, AdConfig cfgPublisher) throws AdException {
        if (cfgPublisher != null && cfgPublisher.getName() != null) {
            String adtag = cfgPublisher.getName().toLowerCase();
            // The first adapter whose getAdapterName() matches, ignoring case, wins, so the order
            // of these branches decides ties.
            if (adtag.equalsIgnoreCase(AdWhirlAdapter.getInstance().getAdapterName())) {
                Logger.debug(TAG, "Publicidad seleccionada AdWhirl");
                AdWhirlAdapter.getInstance().loadBanner(cfgPublisher, this.activity, this.adContainer);
            } else if (adtag.equalsIgnoreCase(AmobeeAdapter.getInstance().getAdapterName())) {
                Logger.debug(TAG, "Publicidad seleccionada AdWhirl");
                AmobeeAdapter.getInstance().loadBanner(cfgPublisher, this.activity, this.adContainer);
            } else if (adtag.equalsIgnoreCase(MobclixAdapter.getInstance().getAdapterName())) {
                Logger.debug(TAG, "Publicidad seleccionada Mobclix");
                MobclixAdapter.getInstance().loadBanner(cfgPublisher, this.activity, this.adContainer);
                // mobclixView is null from every caller shown, so this removal does not happen.
                if (listAdsViews != null && mobclixView != null) {
                    listAdsViews.remove(mobclixView);
                }
            } else if (adtag.equalsIgnoreCase(SmartMadAdapter.getInstance().getAdapterName())) {
                SmartMadAdapter.getInstance().loadBanner(cfgPublisher, this.activity, this.adContainer);
            } else if (adtag.equalsIgnoreCase(AdMobInterstitialAdapter.getInstance().getAdapterName())) {
                // The AdMob interstitial, Smaato and AdMob adapters need a second call after
                // loadBanner to request the banner ad; the others get only loadBanner.
                AdMobInterstitialAdapter.getInstance().loadBanner(cfgPublisher, this.activity, this.adContainer);
                AdMobInterstitialAdapter.getInstance().loadBannerAd();
            } else if (adtag.equalsIgnoreCase(SmaatoPublisher.getInstance().getAdapterName())) {
                Logger.debug(TAG, "Publicidad seleccionada Smaato");
                SmaatoPublisher.getInstance().loadBanner(cfgPublisher, this.activity, this.adContainer);
                SmaatoPublisher.getInstance().loadBannerAd();
            } else if (adtag.equalsIgnoreCase(LeadBoltAdapter.getInstance().getAdapterName())) {
                LeadBoltAdapter.getInstance().loadBanner(cfgPublisher, this.activity, this.adContainer);
            } else if (adtag.equalsIgnoreCase(com.gi.adslibrary.adapters.AdMobAdapter.getInstance().getAdapterName())) {
                com.gi.adslibrary.adapters.AdMobAdapter.getInstance().loadBanner(cfgPublisher, this.activity, this.adContainer);
                com.gi.adslibrary.adapters.AdMobAdapter.getInstance().loadBannerAd();
            } else if (adtag.equalsIgnoreCase(ChartboostAdapter.getInstance().getAdapterName())) {
                Logger.debug(TAG, "Publicidad seleccionada Youmi");
                ChartboostAdapter.getInstance().loadBanner(cfgPublisher, this.activity, this.adContainer);
            } else if (!handleCustomAd(cfgPublisher)) {
                Logger.debug(TAG, "Publicidad seleccionada AdWhirl");
                AdConfig nextPublisher = PublicityConfig.getInstance().getBannerPublisher(true);
                showBannerAd(mobclixView, listAdsViews, nextPublisher);
            }
        }
    }

    /**
     * refreshBanner only posts its work, so the reload may run after the timed event below has
     * started. The event runs only for a positive timeout, a non-null cfgPublisher, and a default
     * publisher that has a name.
     */
    public void showForAWhile(AdConfig cfgPublisher, long timeout) {
        refreshBanner();
        AdConfig ad = PublicityConfig.getInstance().getBannerPublisher(true);
        Log.d("ADS", "ShowForAWhile " + timeout);
        if (cfgPublisher != null && ad != null && ad.getName() != null && timeout > 0) {
            try {
                String adtag = ad.getName().toLowerCase();
                if (adtag.equalsIgnoreCase(AmobeeAdapter.getInstance().getAdapterName())) {
                    AmobeeAdapter.getInstance().createEvent(this.activity, ad, this.adContainer, timeout).execute();
                } else if (adtag.equalsIgnoreCase(SmartMadAdapter.getInstance().getAdapterName())) {
                    SmartMadAdapter.getInstance().createEvent(this.activity, ad, this.adContainer, timeout).execute();
                } else if (ad.getName().equalsIgnoreCase(ChartboostAdapter.getInstance().getAdapterName())) {
                    ChartboostAdapter.getInstance().createEvent(this.activity, ad, this.adContainer, timeout).execute();
                } else {
                    // Both configs go to the hook: the caller's and the default one fetched above.
                    showFallbackAd(cfgPublisher, ad, timeout);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The work is posted to the container's queue, so it runs on the UI thread after the current
     * call returns. With no container, nothing happens.
     */
    public void refreshBanner() {
        if (this.adContainer != null) {
            this.adContainer.post(new Runnable() {
                @Override
                public void run() {
                    AdManager2.this.adContainer.removeAllViews();
                    Logger.debug(AdManager2.TAG, "Publicidad seleccionada AdWhirl");
                    try {
                        AdConfig cfgPublisher = PublicityConfig.getInstance().getBannerPublisher(true);
                        // Passing null for both the view and the list skips the Mobclix view
                        // removal; an exception hides the container instead.
                        AdManager2.this.showBannerAd(null, null, cfgPublisher);
                    } catch (Exception e) {
                        AdManager2.this.adContainer.removeAllViews();
                        AdManager2.this.adContainer.setVisibility(View.GONE);
                    }
                }
            });
        }
    }

    /**
     * Static, so it works without the shared instance. runOnUiThread runs the lookup at once when
     * already on the UI thread, and an id with no view leaves the screen unchanged.
     */
    public static void hideContainer(final Activity activity, final int containerId) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ViewGroup adContainer = activity.findViewById(containerId);
                    if (adContainer != null) {
                        adContainer.removeAllViews();
                        adContainer.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
