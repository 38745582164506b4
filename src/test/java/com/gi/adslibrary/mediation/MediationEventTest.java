/*
 * Robolectric tests of the AdMob custom events for three networks. Each event is built by
 * reflection and driven through requestBannerAd or requestInterstitialAd with a server parameter
 * string. The shared Listener records what it is told into reports, and idle runs the main looper
 * so that answers posted there arrive before the assertions. The fill flags on AdController and
 * BannerView make loads fail, and both are reset after each test.
 */
package com.gi.adslibrary.mediation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.gi.adslibrary.adapters.AdMobAdapter;
import com.gi.adslibrary.config.AdConfig;
import com.google.ads.AdSize;
import com.google.ads.mediation.MediationAdRequest;
import com.google.ads.mediation.customevent.CustomEventBanner;
import com.google.ads.mediation.customevent.CustomEventBannerListener;
import com.google.ads.mediation.customevent.CustomEventInterstitial;
import com.google.ads.mediation.customevent.CustomEventInterstitialListener;
import com.pad.android.iappad.AdController;
import com.smaato.soma.BannerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The events are created by class name, as the AdMob SDK does from its mediation settings. */
@RunWith(RobolectricTestRunner.class)
public class MediationEventTest {
	private Activity activity;
	/** What the events reported: the banner view, "received" or "failed". */
	private final List<Object> reports = new ArrayList<Object>();
	private final Listener listener = new Listener();

	/**
	 * One listener serves both banner and interstitial events; the view form records the view
	 * itself, so tests can check its type and size.
	 */
	private class Listener implements CustomEventBannerListener, CustomEventInterstitialListener {
		public void onReceivedAd(View view) { reports.add(view); }
		public void onReceivedAd() { reports.add("received"); }
		public void onFailedToReceiveAd() { reports.add("failed"); }
	}

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		// Tests switch these off to force failed loads; resetting them keeps the next test
		// filling.
		AdController.fill = true;
		BannerView.fill = true;
	}

	private static Object create(String name) throws Exception {
		// Needs each event class to have a public no-argument constructor in this package.
		return Class.forName("com.gi.adslibrary.mediation." + name).newInstance();
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	@Config(qualifiers = "xhdpi")
	public void smaatoRequestsABannerAndHandsOverItsView() throws Exception {
		CustomEventBanner event = (CustomEventBanner) create("SmaatoMediationEvent");
		event.requestBannerAd(listener, activity, "smaato", "publisherId=12&adspaceid=34", AdSize.BANNER, new MediationAdRequest());
		idle();
		assertEquals(1, reports.size());
		// The single report is the banner view, which arrives only after the looper has run.
		assertTrue(reports.get(0) instanceof BannerView);
		assertEquals(100, ((View) reports.get(0)).getLayoutParams().height); // 50 dp at density 2

		BannerView.fill = false;
		// With BannerView's fill off, this request fails once the looper runs.
		event.requestBannerAd(listener, activity, "smaato", "publisherid=12;adspaceid=34", AdSize.BANNER, new MediationAdRequest());
		idle();
		// Neither of these two calls is followed by idle, so their failures are reported during
		// the call itself.
		event.requestBannerAd(listener, activity, "smaato", "publisherid=12", AdSize.BANNER, new MediationAdRequest());
		event.requestBannerAd(listener, activity, "smaato", "garbage", AdSize.BANNER, new MediationAdRequest());
		assertEquals(List.of(reports.get(0), "failed", "failed", "failed"), reports);
	}

	@Test
	public void chartboostRequestsAnInterstitialAndReportsTheSdksAnswer() throws Exception {
		CustomEventInterstitial event = (CustomEventInterstitial) create("ChartBoostMediationEvent");
		event.requestInterstitialAd(listener, activity, "chartboost", "app_signature=sig;publisherid=app", new MediationAdRequest());
		// The SDK's answer is the only one; a request while it is awaited fails.
		event.requestInterstitialAd(listener, activity, "chartboost", "app_signature=sig;publisherid=app", new MediationAdRequest());
		assertEquals(List.of("failed"), reports);
		idle();
		// Idling delivers the SDK's answer to the first request, appended after the earlier
		// failure.
		assertEquals(List.of("failed", "received"), reports);
		// Once the SDK has answered, a new event's request is answered too.
		((CustomEventInterstitial) create("ChartBoostMediationEvent")).requestInterstitialAd(listener, activity, "chartboost", "app_signature=sig;publisherid=app", new MediationAdRequest());
		idle();
		assertEquals(List.of("failed", "received", "received"), reports);
	}

	@Test
	public void leadboltRequestsBannersAndInterstitialsAndIsCleanedAfterTwoAdMobAds() throws Exception {
		LeadboltMediationEvent event = (LeadboltMediationEvent) create("LeadboltMediationEvent");
		((CustomEventBanner) event).requestBannerAd(listener, activity, "leadbolt", "sectionid=5;dockingmargin=3", AdSize.BANNER, new MediationAdRequest());
		idle();
		// The banner request yields two reports; the second is the banner view, and the controller
		// marks its ad as loaded.
		assertEquals(2, reports.size());
		assertTrue(reports.get(1) instanceof View);
		assertTrue(event.leadBoltController.getAdLoaded());

		((CustomEventInterstitial) event).requestInterstitialAd(listener, activity, "leadbolt", "sectionid=6", new MediationAdRequest());
		idle();
		// The interstitial request adds two "received" reports, at indices 2 and 3.
		assertEquals(List.of("received", "received"), reports.subList(2, 4));

		// Each AdMob ad arriving runs a cleanup pass; the registered banner goes on the second.
		AdConfig admob = new AdConfig();
		HashMap<String, String> units = new HashMap<String, String>();
		units.put("banner", "b");
		units.put("fullBanner", "f");
		units.put("leaderboard", "l");
		// AdMobAdapter gets banner, fullBanner and leaderboard units so it can load the banners
		// that start the cleanup passes.
		admob.setParameters(units);
		AdMobAdapter.getInstance().loadBanner(admob, activity, new FrameLayout(activity));
		AdMobAdapter.getInstance().loadBannerAd();
		idle();
		assertTrue(event.leadBoltController.getAdLoaded());
		AdMobAdapter.getInstance().loadBannerAd();
		idle();
		assertFalse(event.leadBoltController.getAdLoaded());

		AdController.fill = false;
		LeadboltMediationEvent failing = (LeadboltMediationEvent) create("LeadboltMediationEvent");
		reports.clear();
		failing.requestBannerAd(listener, activity, "leadbolt", "sectionid=5", AdSize.BANNER, new MediationAdRequest());
		idle();
		// assertSame holds because the listener adds the literal "failed", which is the same
		// interned String as the test's literal.
		assertSame("failed", reports.get(1));
		// cleanAds answers false for the event whose banner failed.
		assertFalse(failing.cleanAds());
		// The next request after the failure loads a banner again.
		AdController.fill = true;
		failing.requestBannerAd(listener, activity, "leadbolt", "sectionid=5", AdSize.BANNER, new MediationAdRequest());
		idle();
		// Once fill is back on, the same event loads again, so an earlier failure does not block
		// its later requests.
		assertTrue(failing.leadBoltController.getAdLoaded());
	}
}
