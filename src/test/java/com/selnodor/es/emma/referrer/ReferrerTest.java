/*
 * Checks how an install-referrer broadcast to the app's package reaches analytics: the referrer,
 * URL-escaped or not, is split into parameters and recorded as one event in AnalyticsService.SENT.
 * The list is cleared before each test, so what a test reads comes only from its own broadcast.
 */
package com.selnodor.es.emma.referrer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.tb.touchybooksstandalone.analytics.AnalyticsService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ReferrerTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void clear() {
		// SENT is static and kept between tests.
		AnalyticsService.SENT.clear();
	}

	/**
	 * A null referrer sends the broadcast without the extra.
	 */
	private void installReferrer(final String referrer) {
		final Intent intent = new Intent("com.android.vending.INSTALL_REFERRER").setPackage(app.getPackageName());
		if (referrer != null) {
			intent.putExtra("referrer", referrer);
		}
		app.sendBroadcast(intent);
		// Runs the main looper until idle, so the receiver has handled the broadcast before the
		// test asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void referrerReachesAnalyticsAsParameters() {
		// Escaped referrer, decoded before splitting:
		// "utm_source=shop&utm_medium=banner&utm_term". The last part has no "=", so its key maps
		// to an empty value.
		installReferrer("utm_source%3Dshop%26utm_medium%3Dbanner%26utm_term");

		assertEquals(1, AnalyticsService.SENT.size());
		final AnalyticsService.Event event = AnalyticsService.SENT.get(0);
		assertEquals("YOUR_ANALYTICS_API_KEY", event.apiKey);
		final Map<String, String> expected = new HashMap<String, String>();
		expected.put("utm_source", "shop");
		expected.put("utm_medium", "banner");
		expected.put("utm_term", "");
		assertEquals(expected, event.params);
	}

	@Test
	public void referrerWithAMalformedEscapeIsKeptAsReceived() {
		// The trailing "%" is not a valid escape, so decoding is skipped and "50%" stays as
		// received.
		installReferrer("utm_source=shop&utm_term=50%");

		final Map<String, String> expected = new HashMap<String, String>();
		expected.put("utm_source", "shop");
		expected.put("utm_term", "50%");
		assertEquals(expected, AnalyticsService.SENT.get(0).params);
	}

	@Test
	public void broadcastWithoutReferrerDoesNothing() {
		installReferrer(null);

		// Without a referrer extra no event is sent.
		assertTrue(AnalyticsService.SENT.isEmpty());
	}
}
