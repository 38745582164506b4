/*
 * Robolectric tests of the ad library. They cover how PublicityConfig picks weighted publishers by
 * country, how AdManager2 puts a banner view into a container and empties it, and how a failing
 * network is replaced after its retry time. They also check what showInterstitial answers. Each
 * test loads its own config through load, runs AsyncTasks inline, and has the locale and
 * AdController.fill restored afterwards.
 */
package com.gi.adslibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import com.adwhirl.AdWhirlLayout;
import com.gi.adslibrary.adapters.AmobeeAdapter;
import com.gi.adslibrary.config.AdConfig;
import com.gi.adslibrary.publicity.PublicityConfig;
import com.google.ads.AdView;
import com.pad.android.iappad.AdController;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdManager2Test {
	/**
	 * Publishers by id: 1 admobmediation with banner, fullBanner, leaderboard and interstitial
	 * parameters, 2 leadbolt with a 5000 ms retry_time, 3 amobee with space_id 7, 4 smaato and
	 * 1337 house. The JSON uses single quotes and bare keys, which org.json accepts.
	 */
	private static final String PUBLISHERS = "[{id:1,name:'admobmediation',hasInterstitial:true,parameters:["
			+ "{key:'banner',value:'b'},{key:'fullBanner',value:'f'},{key:'leaderboard',value:'l'},{key:'interstitial',value:'i'}]},"
			+ "{id:2,name:'leadbolt',publisherID:'section',parameters:[{key:'retry_time',value:'5000'}]},"
			+ "{id:3,name:'amobee',publisherID:'key',parameters:[{key:'space_id',value:'7'}]},"
			+ "{id:4,name:'smaato'},{id:1337,name:'house'}]";

	/**
	 * Captured when JUnit builds the test instance, before setUp changes the default, so tearDown
	 * can put it back.
	 */
	private final Locale locale = Locale.getDefault();
	private Activity activity;
	private FrameLayout container;

	@Before
	public void setUp() {
		Locale.setDefault(new Locale("es", "ES"));
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		container = new FrameLayout(activity);
		activity.setContentView(container);
		// AsyncTasks run at once on the calling thread, so an ad load finishes within the call
		// that starts it.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void tearDown() {
		Locale.setDefault(locale);
		// Undoes a test that turned off AdController's fill, so the change does not leak into the
		// next test.
		AdController.fill = true;
	}

	/** Spain gets its own lists, other countries the default ones. */
	private static void load(String spain, String spainInterstitial, String defaults) throws Exception {
		PublicityConfig.getInstance().load(new JSONObject("{publicityDefault:" + defaults
				+ ",publicityInterstitialDefault:[{id:3,weight:100}],publicityByCountry:[{iso_code:'es',publisher:" + spain
				+ ",publisher_interstitial:" + spainInterstitial + "}],publicityPublishers:" + PUBLISHERS + "}"));
	}

	@Test
	public void picksPublishersInTheWeightsProportionsForTheCountryAndTheDefaultsElsewhere() throws Exception {
		load("[{id:2,weight:30},{id:1,weight:70}]", "[]", "[{id:3,weight:100}]");
		int admob = 0, leadbolt = 0;
		// Weights 30 and 70 over 4000 draws expect 1200 leadbolt and 2800 admobmediation; the
		// bound below accepts any admob count from 2601 to 2999.
		for (int i = 0; i < 4000; i++) {
			String name = PublicityConfig.getInstance().getBannerPublisher(false).getName();
			if (name.equals("admobmediation")) admob++;
			else if (name.equals("leadbolt")) leadbolt++;
		}
		assertEquals(4000, admob + leadbolt);
		assertTrue("admob " + admob, Math.abs(admob - 2800) < 200);
		// With true the answer is amobee, id 3, even under the Spanish locale.
		assertEquals("amobee", PublicityConfig.getInstance().getBannerPublisher(true).getName());

		// France has no country entry, so the default lists apply, both of which hold only id 3.
		Locale.setDefault(Locale.FRANCE);
		for (int i = 0; i < 50; i++)
			assertEquals("amobee", PublicityConfig.getInstance().getBannerPublisher(false).getName());
		assertEquals("amobee", PublicityConfig.getInstance().getInterstitialPublisher(false).getName());
	}

	@Test
	public void showBannerPutsTheChosenNetworksViewInTheContainerAndHideEmptiesIt() throws Exception {
		load("[{id:1,weight:100}]", "[]", "[{id:3,weight:100}]");
		AdManager2.getInstance().showBanner(activity, container, true);
		assertEquals(1, container.getChildCount());
		assertTrue(container.getChildAt(0) instanceof AdView);

		container.setId(View.generateViewId());
		// The container is found by id, so it needs one first; idling the main looper lets the
		// hide run before the checks.
		AdManager2.hideContainer(activity, container.getId());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, container.getChildCount());
		assertEquals(View.GONE, container.getVisibility());
	}

	@Test
	public void aFailingNetworkIsReplacedNowAndAgainAfterItsRetryTime() throws Exception {
		load("[{id:2,weight:100}]", "[]", "[{id:3,weight:100}]");
		AdController.fill = false;
		AdManager2.getInstance().showBanner(activity, container, true);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, container.getChildCount());
		View first = container.getChildAt(0);
		assertTrue(first instanceof AdWhirlLayout);
		assertEquals(320, (int) ReflectionHelpers.getField(first, "maxWidth")); // 320 dp at density 1

		// With retry_time 5000, at 4900 ms the first layout is still shown. The further 200 ms
		// reaches 5100, past the retry time, and a new AdWhirlLayout has replaced it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4900));
		assertSame(first, container.getChildAt(0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(1, container.getChildCount());
		assertTrue(container.getChildAt(0) instanceof AdWhirlLayout);
		assertNotSame(first, container.getChildAt(0));
	}

	@Test
	public void anAmobeeConfigWithoutAnIntegerSpaceIdFailsItsTimedLoadQuietly() throws Exception {
		AdConfig amobee = new AdConfig();
		// "seven" is not an integer, so the space id cannot be parsed.
		amobee.setParameters(new HashMap<String, String>(Map.of("space_id", "seven")));
		AmobeeAdapter.getInstance().createEvent(activity, amobee, container, 100).execute();
		// The 200 ms cover the 100 given to createEvent; the load ends with nothing added and no
		// exception reaching the test.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(0, container.getChildCount());
	}

	@Test
	public void showInterstitialAnswersMinusOneWithoutConnectionOrPublisher() throws Exception {
		load("[{id:1,weight:100}]", "[{id:1,weight:100}]", "[{id:3,weight:100}]");
		AdManager2.getInstance().showBanner(activity, container, true);
		// With the interstitial list set to admobmediation, true answers 0 and false answers -1.
		assertEquals(0, (int) AdManager2.getInstance().showInterstitial(activity, true));
		assertEquals(-1, (int) AdManager2.getInstance().showInterstitial(activity, false));

		load("[{id:1,weight:100}]", "[{id:1337,weight:100}]", "[{id:3,weight:100}]");
		// The house publisher's interstitial answers its own id, 1337.
		assertEquals(1337, (int) AdManager2.getInstance().showInterstitial(activity, true));

		load("[{id:1,weight:100}]", "[]", "[{id:3,weight:100}]");
		// Spain's empty interstitial list gives -1; the default list's amobee is not used in its
		// place.
		assertEquals(-1, (int) AdManager2.getInstance().showInterstitial(activity, true));

		load("[{id:1,weight:100}]", "[{id:1,weight:100}]", "[{id:3,weight:100}]");
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the answer is -1, even though a publisher is configured.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(-1, (int) AdManager2.getInstance().showInterstitial(activity, true));
	}
}
